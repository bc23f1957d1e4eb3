package cn.valratia.zhiboactivity.connectmic;

import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioMicUserList;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GsonTools;

/**
 * A room's connected mics: the users on them as the room server pushes them (MediaProcess
 * MSG_MIC_USERS), the local user's mic state with them.
 */
public class ConnectMicLogic {

    /** json: [{uid, pos, muted, managerMuted}, ...], empty when no mic is connected. */
    public void onMicUsers(String json) {
        AudioMicUserList list = AudioMicUserList.getInstance();
        // Each push replaces the whole list, so an empty array clears it and isMicConnected turns
        // false.
        list.setUsers(GsonTools.fromJson(json, AudioMicUserList.MicUser[].class));
        // Read after setUsers, so the local mic state follows this push, not the previous one.
        AppKernelManager.localUser.setMicState(list.isOnMic(AppKernelManager.localUser.getAiUserId()));
    }

    public boolean isMicConnected() {
        return !AudioMicUserList.getInstance().isEmpty();
    }
}
