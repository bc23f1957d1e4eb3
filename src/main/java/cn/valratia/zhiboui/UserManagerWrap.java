/*
 * Builds and handles a per-user management menu inside a live room. showUserMenu stores the target
 * user, role and room type in fields. It clears the CustomizedMenuDialog and fills it based on the
 * role, whether the target is the local user, the target's forbidden flag and their mic state;
 * showDialog then displays it. Clicks return through onMenuClick, which reads the same stored
 * target and room type to open kick or message dialogs, post EventBus events or call the room
 * manager, so showUserMenu must run before the menu is shown.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import cn.valratia.eventbus.EventPasswordOP;
import cn.valratia.eventbus.EventShowSueperUtil;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioMic;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioMicUserList;

import com.chaomoshow.live.R;
import com.brirovio.sina.libcommon.base.CustomizedMenuDialog;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sinashow1android.info.UserLiveInRoom;

public class UserManagerWrap implements CustomizedMenuDialog.MenuClickListener {
    private final CustomizedMenuDialog menuDialog;
    private final CustomizedMSGDialog msgDialog;
    private final Activity activity;
    private final FrameLayout menuContainer;

    /**
     * These role lists hold indices into the parallel menuIds and menuLabels arrays, not menu ids.
     * Only indices 1, 3, 5, 6 and 7 appear, and 1 and 3 may be shifted up by one when the menu is
     * built.
     */
    private static final Integer[] ownerMenuItems = { 1, 3, 5, 6, 7 };
    private static final Integer[] viewerMenuItems = { 1, 3 };
    private static final Integer[] emptyMenuItems = { };
    private static final Integer[] adminMenuItems = { 1, 3, 5 };
    private static final Integer[] guestMenuItems = { 3, 5 };
    private static final int[] menuIds = { 29, 10, 11, 12, 13, 15, 50, 36, 999 };
    private static final int[] menuLabels = {
            R.string.ip_forbid, R.string.renming, R.string.unrenming, R.string.userpop_forbid,
            R.string.userpop_unforbid, R.string.tiren, R.string.faxiaoxi, R.string.tiren_super
    };

    private UserLiveInRoom targetUserInRoom;
    private ForbidTimeDialog forbidTimeDialog;

    /**
     * Set by showUserMenu and read by getMenuItems, so getMenuItems reflects whichever role was
     * passed last.
     */
    private int userRole;
    private long targetUserId;
    /**
     * Captured once per showUserMenu call from the room's user map; a target missing from that map
     * counts as not forbidden.
     */
    private boolean targetForbidden;
    private int roomType;
    private List<Integer> menuItems;
    private boolean micEnabled;

    public UserManagerWrap(Activity activity, FrameLayout menuContainer){
        this.menuContainer = menuContainer;
        this.activity = activity;
        menuDialog = new CustomizedMenuDialog(activity, this);
        msgDialog = new CustomizedMSGDialog(activity);
    }

    /**
     * Audience rooms ask the connect-mic logic and every other activity is cast to
     * PlayRoomActivity. Any exception, including a failed cast or a null logic object, yields
     * false so the mic items are simply left out.
     */
    private boolean isConnectMicOn() {
        try {
            if (activity instanceof LookRoomActivity) {
                LookRoomActivity lookRoomActivity = (LookRoomActivity)activity;
                return lookRoomActivity.getConnectMicLogic().isMicConnected();
            }

            return  ((PlayRoomActivity)activity).getAnchorConnectMicLogic().isMicConnected();
        }catch (Exception e) {
            return  false;
        }
    }

    /**
     * Relies on targetUserId and roomType left by the last showUserMenu; needDismiss stays true
     * unless a branch must keep the menu open behind a follow-up dialog.
     */
    @Override
    public void onMenuClick(int menuType, String labelText){
        boolean needDismiss = true;
        switch (menuType){
            // The time picker is created once and reused. The menu stays open until a duration is
            // chosen or everything is dismissed, while onCancel closes only the picker and returns
            // to the menu.
            case 36:
                // 踢人（先选择时长）
                if (forbidTimeDialog == null) {
                    forbidTimeDialog = new ForbidTimeDialog(activity, new ForbidTimeDialog.ForbidListener() {
                        @Override
                        public void onDismissAll() {
                            menuDialog.dismiss();
                            forbidTimeDialog.dismiss();
                        }

                        @Override
                        public void onTimeSelected(int minutes) {
                            menuDialog.dismiss();
                            forbidTimeDialog.dismiss();
                            // roomType 240 is passed as a flag along with the chosen minutes; the
                            // container click runs after both dialogs are closed.
                            new TiRenDialog(activity, targetUserId, roomType == 240, menuType, minutes).show();
                            menuContainer.performClick();
                        }

                        @Override
                        public void onCancel() {
                            forbidTimeDialog.dismiss();
                        }
                    });
                }
                forbidTimeDialog.show();
                needDismiss = false;
                break;
            case 15:{
                // 踢人
                new TiRenDialog(activity, targetUserId, roomType == 240, menuType).show();
                menuContainer.performClick();
                break;
            }
            case 50:{
                // 发消息
                msgDialog.showForUser(targetUserId);
                break;
            }
            // These three items are added only when the target was on the mic list at build time,
            // so the lookup is expected to find them and supply their mic position.
            case 40:{
                // 强行下麦
                AudioMicUserList.MicUser user = AudioMicUserList.getInstance().getUser(targetUserId);
                EventAudioMic ealMic = new EventAudioMic();
                ealMic.setPutOffMic(targetUserId, user.getMicPosition());
                EventBus.getDefault().post(ealMic);
                break;
            }
            case 42:{
                // 强行禁声
                AudioMicUserList.MicUser user = AudioMicUserList.getInstance().getUser(targetUserId);
                EventAudioMic ealMic = new EventAudioMic();
                ealMic.setMute(targetUserId, user.getMicPosition(), true);
                EventBus.getDefault().post(ealMic);
                break;
            }
            case 43:{
                // 强行不禁声
                AudioMicUserList.MicUser user = AudioMicUserList.getInstance().getUser(targetUserId);
                EventAudioMic ealMic = new EventAudioMic();
                ealMic.setMute(targetUserId, user.getMicPosition(), false);
                EventBus.getDefault().post(ealMic);
                break;
            }
            // The menu type itself is forwarded so the subscriber can tell the two password
            // actions apart.
            case 800:
            case 801:
                // 房间密码
                EventBus.getDefault().post(new EventPasswordOP(menuType));
                break;
            // Keeps the menu open, matching the kick-with-duration path.
            case 999:
                EventBus.getDefault().post(new EventShowSueperUtil());
                needDismiss = false;
                break;
            default:{
                // 1000 passes true and 1001 passes false to setHermitState. Other ids go to
                // manageUser as a byte; ids taken from menuIds at indices 1–4 (10–13) are below
                // 128, so the cast keeps their value.
                if (menuType >= 1000) {
                    // 是否隐身
                    LogicCenter.getInstance().getRoomManager().setHermitState(menuType == 1000);
                } else {
                    // 其余管理操作请求
                    LogicCenter.getInstance().getRoomManager().manageUser(targetUserId, (byte)menuType, 0, "");
                }
                break;
            }
        }
        if (needDismiss) {
            menuDialog.dismiss();
        }
    }

    @Override
    public void onMenuCancel(){

    }

    /**
     * Returns a fresh list each call, so showUserMenu can keep it as menuItems. Roles 220 and any
     * unlisted role yield an empty list.
     */
    public List<Integer> getMenuItems(Context context) {
        List<Integer> menuItemsList = new ArrayList<Integer>();
        switch (userRole){
            case 240:
                menuItemsList.addAll(Arrays.asList(ownerMenuItems));
                break;
            case 80:
                menuItemsList.addAll(Arrays.asList(guestMenuItems));
                break;
            case 230:
                menuItemsList.addAll(Arrays.asList(viewerMenuItems));
                break;
            case 220:
                menuItemsList.addAll(Arrays.asList(emptyMenuItems));
                break;
            default:
                break;
        }
        return menuItemsList;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public void setMicEnabled(boolean micEnabled) {
        this.micEnabled = micEnabled;
    }

    /**
     * Clears old items first, so repeated calls never stack entries from a previous target.
     */
    public void showUserMenu(Context context, int role, int roomType, long targetUserId, long currentUserId) {
        this.userRole = role;
        this.targetUserId = targetUserId;
        targetUserInRoom = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(targetUserId);
        targetForbidden = (targetUserInRoom != null && targetUserInRoom.isForbit());
        this.roomType = roomType;
        menuDialog.clearItems();

        // The target is the local user, so only self items are offered: a visibility toggle and
        // the super-utility entry.
        if (targetUserId == AppKernelManager.localUser.getAiUserId()) {
            // A user the room has not listed yet counts as visible, as a listed user does by default.
            boolean shown = targetUserInRoom == null || targetUserInRoom.isShow();
            // 自己可见且在麦上
            boolean checkShow = shown && AppKernelManager.localUser.isMicState();
            // A visible user is offered 1001 with the hide label and a hidden one 1000 with the
            // show label. The toggle is skipped for role 220, or when the user is visible and on
            // the mic.
            int showState = shown ? 1001 : 1000;
            int showText = shown ? R.string.admin_hideself : R.string.admin_showself;

            // 角色非220且不满足上述条件时显示隐身切换
            if (role != 220 && !checkShow) {
                menuDialog.addItem(showState, context.getResources().getString(showText));
            }
            if(role == 240 || role == 230 || role == 220) {
                menuDialog.addItem(999, context.getResources().getString(R.string.super_util));
            }
        }else{
            // When currentUserId equals the local user's id the fixed admin set {1, 3, 5} is used;
            // otherwise the set comes from the role.
            if (AppKernelManager.localUser.getAiUserId() == currentUserId) {
                menuItems = new ArrayList<Integer>();
                menuItems.addAll(Arrays.asList(adminMenuItems));
            } else {
                menuItems = getMenuItems(context);
            }
            for (Integer itemIndex : menuItems) {
                int index = itemIndex;
                if (itemIndex == 1) {
                    // Example: in roomType 80, index 1 becomes 2, picking id 11 instead of 10. The
                    // entry is skipped altogether for room types 230, 220 and 240, or when the
                    // target is the anchor.
                    index = (roomType == 80 ? index + 1 : index);
                    // 这些房间类型下不显示任命项
                    if (roomType == 230 || roomType == 220 || roomType == 240) {
                        continue;
                    }
                    if (targetUserId == LogicCenter.getInstance().getAnchorUserId()) {
                        continue;
                    }
                } else if (itemIndex == 3) {
                    // Example: a forbidden target turns index 3 into 4, so the menu shows id 13
                    // with the unforbid label instead of id 12.
                    index = (targetForbidden ? index + 1 : index);
                }
                menuDialog.addItem(menuIds[index], context.getResources().getString(menuLabels[index]));
            }
            // Reached only in this branch, so it needs a target that is not the local user yet
            // equals currentUserId.
            if (this.targetUserId == currentUserId &&
                   (role == 240 || role == 230 || role == 220))
            {
                menuDialog.addItem(999, context.getResources().getString(R.string.super_util));
            }
            // Mic items appear only if mic support was enabled externally or a connect-mic session
            // is live, and the target is currently on the mic.
            if (isMicEnabled() || isConnectMicOn()){
                if (AudioMicUserList.getInstance().isOnMic(this.targetUserId)) {
                    if (this.targetUserId != LogicCenter.getInstance().getAnchorUserId()) {
                        menuDialog.addSpecialItem(40, context.getResources().getString(R.string.put_off_mic));
                    }
                    // A target muted by a manager gets the unmute item and an unmuted target gets
                    // the mute item; a target muted any other way gets neither.
                    if (AudioMicUserList.getInstance().isMuted(this.targetUserId)) {
                        if (AudioMicUserList.getInstance().isMutedByManager(this.targetUserId)) {
                            menuDialog.addSpecialItem(43, context.getResources().getString(R.string.audio_un_mute_mic));
                        }
                    } else {
                        menuDialog.addSpecialItem(42, context.getResources().getString(R.string.audio_mute_mic));
                    }
                }
            }
        }
    }

    /**
     * Displays whatever the last showUserMenu call built.
     */
    public void showDialog() {
        menuDialog.show();
    }
}
