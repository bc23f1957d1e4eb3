/*
 * Robolectric tests drive the anchor's live room from the main screen. startLive logs a uid in
 * through StubApi, clicks the live icon on MainActivity and builds PlayRoomActivity from the
 * intent that click fires, with the audio flag added. Every controller goes into opened so close()
 * can tear down whatever a test left alive. The tools, click, text and icon helpers all read the
 * dialog field, so tools() must run before them. Kernel traffic is checked through
 * AppKernelManager.baseKernel.last, which gives the newest recorded call of a name as a list with
 * the name first and its arguments from index 1, or null when there is none.
 */
package cn.valratia.zhiboactivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valratia.StubApi;
import cn.valratia.main.MainActivity;
import cn.valratia.util.AdapterUtils;
import cn.valratia.zhiboui.QuitShareDialog;

import com.brirovio.sina.libcommon.info.InfoBaseResp;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.chaomoshow.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import streamsdk.LivePusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayRoomActivityTest {

    /**
     * Kept in opening order, so the last entry is the newest room; the close test destroys that
     * one by hand.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Reassigned by each startLive, so the helpers always act on the newest room.
     */
    private PlayRoomActivity room;
    /**
     * Set only by tools() and the back test; later dialogs such as a confirm box do not replace
     * it.
     */
    private Dialog dialog;

    /** Logs uid in, taps start live on the main screen and opens the room it starts. */
    private PlayRoomActivity startLive(long uid, boolean audio) throws Exception {
        StubApi.login(uid);
        // Clearing here means last(...) only sees calls made after this start; the refused second
        // start in the first test depends on it to find no owner login.
        AppKernelManager.baseKernel.calls.clear();
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent of the app's own package, so this opens the launcher screen as a user
        // would.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        opened.add(main);
        main.get().findViewById(R.id.iv_zhibo_icon).performClick();
        // The intent MainActivity fired on the click is reused with the audio extra added before
        // the room is built.
        Intent start = shadowOf(main.get()).getNextStartedActivity().putExtra(PlayRoomActivity.EXTRA_AUDIO, audio);
        ActivityController<PlayRoomActivity> c = Robolectric.buildActivity(PlayRoomActivity.class, start).setup();
        opened.add(c);
        return room = c.get();
    }

    @After
    public void close() throws Exception {
        for (ActivityController<?> c : opened) {
            // Controllers a test already destroyed are skipped so each is torn down only once.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    private void tools() {
        room.findViewById(R.id.btn_play_tools).performClick();
        dialog = ShadowDialog.getLatestDialog();
    }

    private void click(int id) throws InterruptedException {
        dialog.findViewById(id).performClick();
        StubApi.await(() -> true);
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, which the tests
        // compare with R.drawable and R.mipmap ids.
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Lets the room server's answers come back. */
    private static void settle() throws Exception {
        // A fixed 300 ms window measured on the wall clock, giving the room server's queued
        // answers time to arrive.
        long end = System.currentTimeMillis() + 300;
        StubApi.await(() -> System.currentTimeMillis() > end);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<Object> sent() {
        // The newest recorded sendCommonReq call, or null when the room has sent none since the
        // last clear.
        return AppKernelManager.baseKernel.last("sendCommonReq");
    }

    @Test
    public void startLiveLogsTheAnchorInAsOwnerOfTheirRoomAndRefusesOthers() throws Exception {
        startLive(1001, false);
        // The owner login is recorded asynchronously, so its arguments are read only after it
        // shows up.
        StubApi.await(() -> AppKernelManager.baseKernel.last("LiveShowOwnerLogin") != null);
        List<Object> login = AppKernelManager.baseKernel.last("LiveShowOwnerLogin");
        // Argument positions: 1 the uid, 2 and 3 the host and port (the port as a short, matching
        // the later Connect call), 6 the token, 10 the media flag, which is 1 in the audio test.
        assertEquals(1001, login.get(1));
        assertEquals("room2.example.com", login.get(2));
        assertEquals((short) 7200, login.get(3));
        assertEquals("tk1001", login.get(6));
        assertEquals(0, login.get(10)); // video
        assertEquals("[Connect, room2.example.com, 7200]", AppKernelManager.baseKernel.last("Connect").toString());
        // The pusher draws its preview into the room's camera frame.
        assertEquals(room.findViewById(R.id.fl_play_camera), LivePusher.current.getPreview());

        // Uid 1002 is refused: the room finishes with a toast and, because startLive cleared the
        // log, the null shows no owner login was attempted.
        startLive(1002, false);
        StubApi.await(() -> room.isFinishing());
        assertEquals("认证主播后才能开播", toast());
        assertNull(AppKernelManager.baseKernel.last("LiveShowOwnerLogin"));
    }

    @Test
    public void toolBarTogglesEachToolWithItsIconAndLabel() throws Exception {
        startLive(1001, false);
        tools();
        LivePusher pusher = LivePusher.current;
        // The on-screen toolbar is hidden while the tools dialog is open and shown again once the
        // dialog closes.
        assertEquals(View.INVISIBLE, room.findViewById(R.id.ll_play_toolbar).getVisibility());
        // The camera starts on the front, so flash is refused with a toast; it only works after
        // switching to the back camera.
        click(R.id.item_ligth); // front camera: no flash
        assertEquals(room.getString(R.string.room_set_flash_invalid), toast());
        assertFalse(pusher.isTorchOn());
        click(R.id.item_camera);
        click(R.id.item_ligth);
        assertFalse(pusher.isFrontCamera());
        assertTrue(pusher.isTorchOn());
        assertEquals(R.drawable.room_set_flash_on, icon(R.id.iv_set_flash));
        // Labels name the action the next tap would take, so with the torch on the label reads
        // "off".
        assertEquals(room.getString(R.string.room_set_flash_off), text(R.id.tv_zhibo_flash));
        // Switching to the front camera also turns the torch off and resets the flash icon and
        // label.
        click(R.id.item_camera); // back to the front camera: the flash goes off
        assertFalse(pusher.isTorchOn());
        assertEquals(R.drawable.room_set_flash_off, icon(R.id.iv_set_flash));
        assertEquals(room.getString(R.string.room_set_flash_on), text(R.id.tv_zhibo_flash));

        click(R.id.item_mirror);
        assertTrue(pusher.isMirror());
        assertEquals(R.drawable.mirror_open, icon(R.id.iv_icon_mirror));
        assertEquals(room.getString(R.string.room_set_mirror_off), text(R.id.tv_zhibo_mirror));
        assertEquals(room.getString(R.string.room_set_mirror_open_tip), toast());

        assertEquals(room.getString(R.string.close_camera), text(R.id.tv_camera_text));
        click(R.id.item_camera_switch);
        assertFalse(pusher.isVideoEnabled());
        assertEquals(R.mipmap.icon_camera_siwtch_o, icon(R.id.iv_camera));
        assertEquals(room.getString(R.string.open_camera), text(R.id.tv_camera_text));

        assertEquals(room.getString(R.string.close_mic), text(R.id.tv_mic_text));
        click(R.id.item_audio);
        assertTrue(pusher.isMute());
        assertEquals(R.mipmap.icon_mic_is_close, icon(R.id.iv_mic));
        assertEquals(room.getString(R.string.open_mic), text(R.id.tv_mic_text));

        // Effects are bit flags combined with OR; the mengyan and tiezhi taps keep the bar open,
        // and only the beauty tap closes it.
        click(R.id.item_mengyan);
        click(R.id.item_tiezhi);
        click(R.id.item_beauty); // the filter closes the tool bar
        assertEquals(LivePusher.EFFECT_BEAUTY | LivePusher.EFFECT_MENGYAN | LivePusher.EFFECT_TIEZHI, pusher.getEffects());
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_play_toolbar).getVisibility());
        // Reopening shows the mirror label as it was left, so toggle states outlive the dialog.
        tools(); // the same bar again, its labels kept
        assertEquals(room.getString(R.string.room_set_mirror_off), text(R.id.tv_zhibo_mirror));
    }

    @Test
    public void audioRoomHidesTheCameraToolsAndMutesThroughTheAudioLogic() throws Exception {
        // With the audio flag set, the owner login's media flag becomes 1 and video starts
        // disabled.
        startLive(1001, true);
        StubApi.await(() -> AppKernelManager.baseKernel.last("LiveShowOwnerLogin") != null);
        assertEquals(1, AppKernelManager.baseKernel.last("LiveShowOwnerLogin").get(10));
        assertFalse(LivePusher.current.isVideoEnabled());
        tools();
        // Audio rooms hide the video bar and the camera switch.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_video_bar).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.item_camera_switch).getVisibility());
        assertEquals(room.getString(R.string.close_mic), text(R.id.tv_mic_text));
        click(R.id.item_audio);
        // In an audio room muting goes through the audio connect logic as well as the pusher.
        assertTrue(room.getAudioConnectLogic().isSilence());
        assertTrue(LivePusher.current.isMute());
        assertEquals(room.getString(R.string.open_mic), text(R.id.tv_mic_text));
    }

    @Test
    public void vipRoomSwitchAsksThenSendsAndTheRoomServersAnswerSetsTheLabel() throws Exception {
        startLive(1001, false);
        StubApi.await(() -> AppKernelManager.baseKernel.last("LiveShowOwnerLogin") != null);
        tools();
        // Kept because the confirm box becomes the latest dialog; this handle is dismissed later.
        Dialog tools = dialog;
        assertEquals(room.getString(R.string.room_set_vip_room_on), text(R.id.tv_set_vip_room));
        click(R.id.item_vip_room_switch);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.guizu_room_tip_open), ((TextView) confirm.findViewById(R.id.alertTitle)).getText().toString());
        // Declining sends nothing and leaves the label alone.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StubApi.await(() -> true);
        assertNull(sent());
        assertEquals(room.getString(R.string.room_set_vip_room_on), text(R.id.tv_set_vip_room));

        click(R.id.item_vip_room_switch);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubApi.await(() -> sent() != null);
        // The request goes out as command 5490 with a JSON body holding the user id and enable 1.
        assertEquals(5490, sent().get(1));
        assertTrue(sent().get(2).toString(), sent().get(2).toString().matches(".*\"aiUserId\":1001.*\"enable\":1.*"));
        // The icon changes once the request is sent; the label is checked only after settle lets
        // the server's answer in.
        assertEquals(R.drawable.ic_vip_room_open, icon(R.id.iv_set_vip_room));
        settle(); // the room server's answer agrees
        assertEquals(room.getString(R.string.room_set_vip_room_off), text(R.id.tv_set_vip_room));

        // A server push on the room kernel turning the feature off flips the label and icon back
        // with no tap.
        AppKernelManager.roomKernel.receive(5490, "{\"aiUserId\":1001,\"enable\":0}"); // switched back
        StubApi.await(() -> text(R.id.tv_set_vip_room).equals(room.getString(R.string.room_set_vip_room_on)));
        assertEquals(R.drawable.ic_vip_room_close, icon(R.id.iv_set_vip_room));
        // A push arriving while the dialog is closed is still applied: the reopened bar shows its
        // state.
        tools.dismiss();
        AppKernelManager.roomKernel.receive(5490, "{\"aiUserId\":1001,\"enable\":1}");
        settle();
        tools();
        assertEquals(room.getString(R.string.room_set_vip_room_off), text(R.id.tv_set_vip_room));
    }

    @Test
    public void backOffersThePictureOfTheRoomToShareAndCloseEndsTheRoom() throws Exception {
        startLive(1001, false);
        StubApi.await(() -> AppKernelManager.baseKernel.last("LiveShowOwnerLogin") != null);
        // Back in a running room opens the quit dialog and saves a snapshot of the room layout.
        room.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QuitShareDialog);
        String saved = AdapterUtils.getStorageDir(room, null) + "/picture/dataVIDEOQUITBITMAP.jpg";
        // The saved picture is as wide as the room layout.
        assertEquals(room.findViewById(R.id.rl_play_room).getWidth(), BitmapFactory.decodeFile(saved).getWidth());

        // Cleared so the counts below cover only the two share taps.
        ShadowLog.clear();
        click(R.id.ll_share_weibo); // not installed
        assertEquals(room.getString(R.string.please_install_webo), toast());
        click(R.id.ll_share_qq);
        assertTrue(ShadowLog.getLogsForTag("qq").get(0).msg.contains("QQ is not installed"));
        // One UserReport entry per share tap; neither tap started an activity because both apps
        // were absent.
        assertEquals(2, ShadowLog.getLogsForTag("UserReport").size());
        assertNull(shadowOf(room).getNextStartedActivity());

        // Registering the package makes that share target count as installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(room.getPackageManager()).installPackage(qq);
        click(R.id.ll_share_qq);
        // The share is an ACTION_SEND aimed at that package, with the snapshot file as its stream.
        Intent share = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mobileqq", share.getPackage());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("dataVIDEOQUITBITMAP.jpg"));

        click(R.id.iv_btn_close);
        assertTrue(room.isFinishing());
        // Destroying the room is what triggers the disconnect; close() then skips this controller.
        opened.get(opened.size() - 1).pause().stop().destroy();
        StubApi.await(() -> AppKernelManager.baseKernel.last("DisConnect") != null);
        assertEquals("[DisConnect]", AppKernelManager.baseKernel.last("DisConnect").toString());
    }

    @Test
    public void wechatResultReceiverHandsOnTheFirstAnswerOnly() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<InfoBaseResp> heard = new ArrayList<>();
        // The callback registered here is the one each broadcast below would reach.
        QuitShareDialog.registerWxResultReceiver(app, heard::add);
        InfoBaseResp resp = new InfoBaseResp();
        resp.errCode = -2;
        // The same answer is broadcast twice; the count of one shows only the first is handed on.
        app.sendBroadcast(new Intent("ACTION_WECHAT_SEND_MESSAGE").putExtra("onResp", resp));
        StubApi.await(() -> true);
        app.sendBroadcast(new Intent("ACTION_WECHAT_SEND_MESSAGE").putExtra("onResp", resp));
        StubApi.await(() -> true);
        assertEquals(1, heard.size());
        assertEquals(-2, heard.get(0).errCode);
    }
}
