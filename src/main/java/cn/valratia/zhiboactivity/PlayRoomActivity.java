package cn.valratia.zhiboactivity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valratia.zhiboactivity.PlayRoom.StreamLiveWrap;
import cn.valratia.zhiboactivity.connectmic.ConnectMicLogic;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioConnectLogic;
import cn.valratia.zhiboui.PlayToolBarDialog;
import cn.valratia.zhiboui.QuitShareDialog;

import com.brirovio.sina.libcommon.crs.CrsAnchorSetNobilityRoom;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.logic.Dispatcher;
import com.brirovio.sina.libcommon.logic.JNIAdapter;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.sroom.BaseProcess;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.JsonListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.chaomoshow.live.R;

import org.json.JSONObject;

import streamsdk.LivePusher;

/**
 * The anchor's own live room, opened by the start-live button: logs in to the room as its owner,
 * shows the camera and a tool bar whose tools (flash, filters, camera, mirror, mic, the nobility
 * room) act on the stream; leaving offers to share a picture of the room.
 */
public class PlayRoomActivity extends FragmentActivityEx implements Dispatcher.Listener {

    /** boolean: an audio room, without the camera. */
    public static final String EXTRA_AUDIO = "audio";

    private final ConnectMicLogic connectMicLogic = new ConnectMicLogic();
    private boolean audioMode;
    /** The room is a nobility room, as the room server last told. */
    private boolean vipRoom;
    /**
     * Exactly one of publisher and audioConnectLogic is set, by audioMode: publisher is null in
     * the audio room.
     */
    private StreamLiveWrap publisher;
    private AudioConnectLogic audioConnectLogic;
    private LinearLayout toolBar;
    private PlayToolBarDialog toolBarDialog;
    /** The streaming SDK's face filters (meng yan) and stickers are offered. */
    public boolean mIsNewFilter = true;

    public ConnectMicLogic getAnchorConnectMicLogic() {
        return connectMicLogic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_room_activity);
        // The mode is fixed for the activity's life and decides which of the two is built.
        audioMode = getIntent().getBooleanExtra(EXTRA_AUDIO, false);
        LivePusher pusher = new LivePusher();
        if (audioMode) {
            audioConnectLogic = new AudioConnectLogic(pusher);
        } else {
            publisher = new StreamLiveWrap(pusher, (ViewGroup) findViewById(R.id.fl_play_camera));
        }
        toolBar = (LinearLayout) findViewById(R.id.ll_play_toolbar);
        findViewById(R.id.btn_play_tools).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tool bar, shown again on each tap: it keeps its flash and mirror labels.
                if (toolBarDialog == null) {
                    // Built with vipRoom as it is now; later answers reach the label through
                    // showVipRoom.
                    toolBarDialog = new PlayToolBarDialog(PlayRoomActivity.this, audioMode, vipRoom);
                }
                // The last argument is false in the audio room, where there is no camera to act
                // on.
                toolBarDialog.showToolBar(toolBar, PlayRoomActivity.this, publisher != null);
                // Lines the label up with the last answer, which may have come in since the dialog
                // was built.
                showVipRoom();
            }
        });
        findViewById(R.id.btn_play_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both listeners are removed together in onDestroy.
        LogicCenter.getInstance().getDispatcher().addListener(BaseProcess.MSG_VIP_ROOM, this);
        LogicCenter.getInstance().getDispatcher().addListener(BaseProcess.MSG_CLOSED, this);
        openRoom();
    }

    /** Asks the API for the anchor's room, then logs in to it as its owner. */
    private void openRoom() {
        final InfoLocalUser user = AppKernelManager.localUser;
        IHttpClient client = IHttpClient.create();
        client.setUrl(ZhiboContext.URL_LIVE_START);
        client.addLongParam("user_id", user.getAiUserId());
        client.addStringParam("token", user.getToken());
        client.addStringParam("pid", ZhiboContext.PID);
        client.setListener(new JsonListner() {
            @Override
            public void onData(JSONObject json) {
                // The answer can come after the user has left; nothing is connected then.
                if (isFinishing()) {
                    return;
                }
                // Only code 1 is success. Otherwise the server's msg is shown, or room_closed when
                // there is none, and the room closes.
                if (json.optInt("code") != 1) {
                    ZhiboUIUtils.showToast(PlayRoomActivity.this, json.optString("msg", getString(R.string.room_closed)));
                    finish();
                    return;
                }
                InfoRoomLocal room = GsonTools.fromJson(json.optString("room"), InfoRoomLocal.class);
                // The room is kept on the local user before connecting to it.
                user.setInfoRoom(room);
                JNIAdapter.getInstance().connect(room.getIp(), room.getPort(), room.getId());
                JNIAdapter.getInstance().loginWithParams(false, 0, 0, user.getToken(), "", false, audioMode ? 1 : 0,
                        0, user.getApszNickName(), 0, 0, 0);
            }
        });
        client.execute();
    }

    @Override
    public void onMessage(int msgId, Object data) {
        // Only these two messages are registered, so anything else is taken as the nobility-room
        // answer carrying a CrsAnchorSetNobilityRoom.
        if (msgId == BaseProcess.MSG_CLOSED) {
            ZhiboUIUtils.showToast(this, getString(R.string.room_closed));
            finish();
            return;
        }
        // The tool bar flips its label as it asks; the answer flips it back where it differs.
        vipRoom = ((CrsAnchorSetNobilityRoom) data).getEnable() == 1;
        showVipRoom();
    }

    /** The tool bar's nobility-room label as the room server last told. */
    private void showVipRoom() {
        if (toolBarDialog != null) {
            TextView label = (TextView) toolBarDialog.findViewById(R.id.tv_set_vip_room);
            // The label reads room_set_vip_room_off exactly when vipRoom is true. Where that
            // pairing fails, updateVipRoom(true) flips the label back.
            if (getString(R.string.room_set_vip_room_off).equals(label.getText().toString()) != vipRoom) {
                toolBarDialog.updateVipRoom(true);
            }
        }
    }

    public StreamLiveWrap getPublisher() {
        return publisher;
    }

    public AudioConnectLogic getAudioConnectLogic() {
        return audioConnectLogic;
    }

    /** The mic is muted. */
    public boolean isSilence() {
        // Camera room only, as with the tools below: publisher is null in the audio room.
        return publisher.isMute();
    }

    public boolean isFontCamera() {
        return publisher.isFrontCamera();
    }

    /** Returns whether the flash is now on. */
    public boolean switchLight() {
        return publisher.switchLight();
    }

    public void switchFilter() {
        publisher.switchEffect(LivePusher.EFFECT_BEAUTY);
    }

    public void showMengYan() {
        publisher.switchEffect(LivePusher.EFFECT_MENGYAN);
    }

    public void showTiezhi() {
        publisher.switchEffect(LivePusher.EFFECT_TIEZHI);
    }

    /** Returns whether the picture is now mirrored. */
    public boolean swichMirror() {
        return publisher.switchMirror();
    }

    public void switchCamera() {
        publisher.switchCamera();
    }

    /** Returns whether the mic is now muted. */
    public boolean swichtVolumn() {
        // In the audio room, the mic goes through audioConnectLogic.
        return audioMode ? audioConnectLogic.switchSilence() : publisher.switchMute();
    }

    /** Leaving offers to share a picture of the room; closing that ends the room. */
    @Override
    public void onBackPressed() {
        View room = findViewById(R.id.rl_play_room);
        // The room view must be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(room.getWidth(), room.getHeight(), Bitmap.Config.ARGB_8888);
        room.draw(new Canvas(picture));
        QuitShareDialog dialog = new QuitShareDialog(this, picture);
        // Any dismissal, shared or not, ends the room.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }

    /** Leaving the room logs out of it. */
    @Override
    protected void onDestroy() {
        LogicCenter.getInstance().getDispatcher().removeListener(this);
        // A dialog still showing when the activity goes would leak its window.
        if (toolBarDialog != null && toolBarDialog.isShowing()) {
            toolBarDialog.dismiss();
        }
        if (publisher != null) {
            publisher.release();
        }
        // After the camera is released, this leaves the room.
        JNIAdapter.getInstance().closeConnection(true);
        super.onDestroy();
    }
}
