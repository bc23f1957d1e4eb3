/*
 * Drives the main screen's me tab under Robolectric. Each test logs a user in through StubApi,
 * builds MainActivity from the package's launch intent and switches to the tab. It then waits
 * until the tab shows a fan count and a received level and the local user has an identity.
 * Assertions read views by id, click entries and inspect the next started activity, dialogs,
 * toasts or the clipboard. Tests that edit shared server data or switches put the defaults back in
 * finally blocks. Every controller made through start is kept and torn down after each test.
 */
package cn.valratia.zhibofragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valratia.StubApi;
import cn.valratia.main.MainActivity;
import cn.valratia.zhiboactivity.*;
import cn.valratia.zhiboui.SignDialog;
import cn.valratia.zhiboui.ToastTextDialog;

import com.brirovio.sina.libcommon.event.EventNewMsgNotify;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.message.SystemMessageActivity;
import com.brirovio.sina.libcommon.shopping.ShoppingWrap;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.widget.PhotoDialog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.chaomoshow.live.R;
import com.yalantis.ucrop.UCropActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhiboMeFragmentTest {

    /**
     * Holds the controllers built by start so close can destroy them after each test; a test that
     * destroys its own controller clears the list so close does not tear it down twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The login comes before the activity is built, so the launch already sees that user; setup
     * runs the activity through create, start and resume.
     */
    private ActivityController<MainActivity> start(long uid) throws Exception {
        StubApi.login(uid);
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        opened.add(c);
        return c;
    }

    /** Logs uid in, opens the main screen and, the switches in, its me tab; waits for the page's answers. */
    private MainActivity me(long uid) throws Exception {
        MainActivity a = start(uid).get();
        // The tab is clicked only once the channel switch reads true.
        StubApi.await(() -> UtilSwitch.getInstance().isChannelSwitch());
        click(a, R.id.iv_zhibo_me);
        // The page counts as loaded only when both texts are non-empty and the local user has an
        // identity; the extra 200 ms gives later callbacks time to run.
        StubApi.await(() -> text(a, R.id.tv_zhibo_me_fance).length() > 0 && text(a, R.id.image_level_recive).length() > 0
                && AppKernelManager.localUser.getIdentity() != null);
        settle(200);
        return a;
    }

    /**
     * Waits by handing StubApi.await a wall-clock condition instead of sleeping, so this pause
     * goes through the same wait as the other conditions.
     */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        StubApi.await(() -> System.currentTimeMillis() > end);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** V shown, G gone, for: manage, noble, lucky number, sales, top rank, anchor info, family manager. */
    private static String badges(Activity a) {
        // Builds one letter per id in array order, so GVVGGVG means noble, lucky number and anchor
        // info shown and the rest hidden; INVISIBLE also counts as G.
        String s = "";
        for (int id : new int[]{R.id.zhibo_guanli, R.id.zhibo_me_guizu, R.id.zhibo_me_lianghao, R.id.zhibo_me_xiaoshou,
                R.id.iv_user_top_rank, R.id.rly_anchor_info, R.id.rly_jiazu_manager}) {
            s += visibility(a, id) == View.VISIBLE ? "V" : "G";
        }
        return s;
    }

    /**
     * Reads the resource id that Robolectric's shadow recorded for the drawable, so the icon can
     * be compared with R.drawable ids.
     */
    private static int sexIcon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.zhibo_me_sex)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks, drains the main looper so posted work runs, then takes the next started activity; it
     * returns null when the click started nothing, and each call consumes one recorded intent.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(a.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Returns the manifest meta-data kept by Robolectric's package manager; values put here are
     * seen by screens opened afterwards, so tests set CHANNEL or CHANNEL_TYPE before calling me.
     */
    private static Bundle meta() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @After
    public void close() throws Exception {
        // Waits 300 ms first so late answers land while the activities still exist, then pauses,
        // stops and destroys each one in that order.
        settle(300);
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void showsTheProfileLevelsBadgesAndCountsAndCopiesTheId() throws Exception {
        MainActivity a = me(1001);
        assertEquals("Lin Xiaoyu", text(a, R.id.tv_zhibo_me_name));
        assertEquals("1001", text(a, R.id.tv_zhibo_me_id));
        assertEquals(R.drawable.zhibo_women, sexIcon(a));
        assertEquals("hello world", text(a, R.id.tv_qianming));
        // Single-digit levels carry a leading space, as " 7" here against "12", and " 0" and "15"
        // in the next test.
        assertEquals(" 7", text(a, R.id.image_level_send));
        assertEquals("12", text(a, R.id.image_level_recive));
        assertEquals("1", text(a, R.id.tv_zhibo_me_guanzhu));
        assertEquals("1", text(a, R.id.tv_zhibo_me_fance));
        assertEquals("GVVGGVG", badges(a));
        // A long press on the id copies it, and the clip's first item holds it.
        a.findViewById(R.id.tv_zhibo_me_id).performLongClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1001", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void levelTextBadgesAndSignatureFollowTheUsersData() throws Exception {
        // The user's level object is edited in place; the finally puts base 1 and level 3 back for
        // later tests.
        JSONObject level = StubApi.start().users.get(1002L).getJSONObject("level");
        // A negative consume level shows as " 0".
        level.put("consumelevle", -4);
        try {
            MainActivity a = me(1002);
            assertEquals(" 0", text(a, R.id.image_level_send));
            assertEquals(" 0", text(a, R.id.image_level_recive));
            // Without a signature in the user's data the default string shows; user 1002 also gets
            // the male icon and the opposite badge set to user 1001.
            assertEquals(a.getString(R.string.defualt_signature), text(a, R.id.tv_qianming));
            assertEquals(R.drawable.zhibo_men, sexIcon(a));
            assertEquals("VGGVVGV", badges(a));
            // the top tier (base 7) writes dark, the others white
            level.put("consumebase", 7).put("consumelevle", 15);
            // Leaving the tab and coming back makes it read the changed level, which the await
            // then waits for.
            click(a, R.id.iv_zhibo_l);
            click(a, R.id.iv_zhibo_me);
            StubApi.await(() -> text(a, R.id.image_level_send).equals("15"));
            // Base 7 gives the send level the dark level-7 colour while the received level stays
            // white.
            assertEquals(a.getResources().getColor(R.color.user_level_7_text), ((TextView) a.findViewById(R.id.image_level_send)).getCurrentTextColor());
            assertEquals(a.getResources().getColor(R.color.white), ((TextView) a.findViewById(R.id.image_level_recive)).getCurrentTextColor());
        } finally {
            level.put("consumebase", 1).put("consumelevle", 3);
        }
    }

    @Test
    public void entriesShowByTheEntranceCodeTheSwitchesAndTheChannel() throws Exception {
        MainActivity a = me(1001);
        // With the default entrance code, sign switch and channel all three entries are visible.
        int[] entries = {R.id.zhibo_rl_game, R.id.ll_sign, R.id.zhibo_rl_huiyuan};
        for (int id : entries) {
            assertEquals(View.VISIBLE, visibility(a, id));
        }
        JSONObject user = StubApi.server.users.get(1001L);
        // Together, game_entrance 2, show_sign_login 0 and this CHANNEL value make the game and
        // membership entries GONE and the sign entry INVISIBLE, so the sign entry keeps its space.
        user.put("game_entrance", 2);
        StubApi.server.switches.put("show_sign_login", 0);
        meta().putString("CHANNEL", "gp25016x");
        try {
            // A second MainActivity is opened so the tab reads the new values; the first one stays
            // in opened and is closed with it.
            MainActivity b = me(1001);
            int[] want = {View.GONE, View.INVISIBLE, View.GONE};
            for (int i = 0; i < entries.length; i++) {
                assertEquals(want[i], visibility(b, entries[i]));
            }
        } finally {
            user.put("game_entrance", 1);
            StubApi.server.switches.put("show_sign_login", 1);
        }
    }

    @Test
    public void eachEntryOpensItsScreenWithItsExtras() throws Exception {
        MainActivity a = me(1001);
        // Each row is the entry id, the expected activity and optionally an int extra name with
        // its value; an absent extra reads as -1 and fails the check.
        Object[][] screens = {
                {R.id.iv_change_info, ZhiboSetActivity.class, "setTpye", 0},
                {R.id.zhibo_rl_set, ZhiboSetActivity.class, "setTpye", 1},
                {R.id.zhibo_rl_chong, ZhiboMoneyActivity.class, "door", 1},
                {R.id.ll_zhibo_me_guanzhu, ZhiboGuanzhuActivity.class}, {R.id.ll_fans, ZhiboFansActivity.class},
                {R.id.zhibo_rl_ti, ZhiboExchangeActivity.class}, {R.id.zhibo_rl_gongxianbang, ZhiboGongxianbangActivity.class},
                {R.id.zhibo_rl_grade, ZhiboMyGradeActivity.class}, {R.id.image_level_recive, ZhiboMyGradeActivity.class},
                {R.id.rly_sys_msg, SystemMessageActivity.class},
        };
        for (Object[] s : screens) {
            Intent next = click(a, (Integer) s[0]);
            assertEquals(((Class<?>) s[1]).getName(), next.getComponent().getClassName());
            if (s.length > 2) {
                assertEquals(s[3], next.getIntExtra((String) s[2], -1));
            }
        }
        String mac = ZhiboContext.getMac();
        // Every row should open ZhiboWebActivity; the href is compared by prefix, so parameters
        // after the expected part may vary.
        Object[][] pages = {
                {R.id.zhibo_rl_safe_box, String.format(ZhiboContext.URL_SAFEBOX, 1001L, mac, "tk1001")},
                {R.id.zhibo_rl_chong_ex, "https://live.example.com/wallet/index.html?user_id=1001&token=tk1001&pid=66&country_code="},
                {R.id.zhibo_rl_game, ZhiboContext.GAME_CENTER + "?version=1.0"},
                {R.id.zhibo_rl_huiyuan, ZhiboContext.URL_HUIYUAN + "&user_id=1001&token=tk1001&reg_mac=" + mac + "&pid=66"},
                {R.id.rly_jiazu_manager, ZhiboContext.URL_FAMILY_MANAGER}, {R.id.rly_anchor_info, ZhiboContext.URL_ANCHOR_INFO},
                {R.id.rl_shopping, ShoppingWrap.getShoppingUrl(a)}, {R.id.rly_join_in, ZhiboContext.URL_AUTHENTICATION},
        };
        Intent web = null;
        for (Object[] p : pages) {
            web = click(a, (Integer) p[0]);
            assertEquals(ZhiboWebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("href"), web.getStringExtra("href").startsWith((String) p[1]));
        }
        // After the loop web is the last row's intent, the join-in entry, and only that intent is
        // checked for the share flag and description.
        assertTrue(web.getBooleanExtra("showShare", false));
        assertEquals(a.getString(R.string.share_anchor), web.getStringExtra("description"));
        // The game-friends entry starts no activity; instead the fragment tagged disconver becomes
        // visible.
        assertNull(click(a, R.id.zhibo_rl_game_friends));
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("disconver").isVisible());
    }

    @Test
    public void inKidModeOnlySettingsOpens() throws Exception {
        MainActivity a = me(1001);
        // Kid mode is turned on through shared preferences; the one-second idle runs main-looper
        // work scheduled within that time.
        a.getSharedPreferences("kid_mode", Context.MODE_PRIVATE).edit().putBoolean("on", true).commit();
        shadowOf(a.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // In kid mode recharge starts nothing and shows the toast, the avatar opens no photo
        // dialog, and settings still opens.
        assertNull(click(a, R.id.zhibo_rl_chong));
        assertEquals("青少年模式暂不支持该功能哦", ShadowToast.getTextOfLatestToast());
        click(a, R.id.iv_zhibo_me_tou);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PhotoDialog);
        assertEquals(ZhiboSetActivity.class.getName(), click(a, R.id.zhibo_rl_set).getComponent().getClassName());
    }

    @Test
    public void theDailySignInSignsOncePerDay() throws Exception {
        MainActivity a = me(1002);
        // days is read before signing, so the first press should show days + 1 and the second the
        // already-signed text, which proves a second press signs nothing more.
        int days = StubApi.server.users.get(1002L).optInt("sign_days");
        click(a, R.id.ll_sign);
        SignDialog dialog = (SignDialog) ShadowDialog.getLatestDialog();
        TextView info = (TextView) dialog.findViewById(R.id.tv_sign_info);
        assertEquals(a.getString(R.string.sign_tip), info.getText().toString());
        for (String want : new String[]{a.getString(R.string.sign_days, days + 1), "今日已签到"}) {
            dialog.findViewById(R.id.btn_sign).performClick();
            // want is a fresh variable in each loop pass, so the lambda captures that pass's
            // value.
            StubApi.await(() -> info.getText().toString().equals(want));
            assertEquals(want, info.getText().toString());
        }
    }

    @Test
    public void theAvatarIsPickedCroppedAndUploadedUnlessUnderReview() throws Exception {
        MainActivity b = me(1002); // avatar state 3
        click(b, R.id.iv_zhibo_me_tou);
        // User 1002 gets a text dialog with the review message instead of the photo picker.
        ToastTextDialog review = (ToastTextDialog) ShadowDialog.getLatestDialog();
        assertEquals(b.getString(R.string.shenhe7), ((TextView) review.findViewById(R.id.tv_toast_text)).getText().toString());

        JSONObject user = StubApi.server.users.get(1001L);
        MainActivity a = me(1001);
        try {
            click(a, R.id.iv_zhibo_me_tou);
            PhotoDialog dialog = (PhotoDialog) ShadowDialog.getLatestDialog();
            // The album choice starts an activity for result; both the pick and the crop answers
            // are delivered by hand through the shadow.
            dialog.findViewById(R.id.ll_dia_album).performClick();
            ShadowActivity shadow = shadowOf(a);
            ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
            File picked = new File(a.getCacheDir(), "picked.png");
            try (FileOutputStream out = new FileOutputStream(picked)) {
                // A real 40x40 PNG is written to the cache so the crop has a file to read; its
                // width is checked on the avatar at the end.
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
            // UCropActivity is really built from the crop intent and its result is forwarded back,
            // so the crop step runs end to end.
            UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
            shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

            // The upload counts as done when the local photo number goes from 3 to 4; the server's
            // photo_num agrees, and the finally sets it back to "3".
            StubApi.await(() -> AppKernelManager.localUser.getAusPhotoNumber() == 4);
            assertEquals("4", user.getString("photo_num"));
            assertFalse(dialog.isShowing());
            assertEquals(40, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_zhibo_me_tou)).getDrawable()).getBitmap().getWidth());
        } finally {
            user.put("photo_num", "3");
        }
    }

    @Test
    public void theStickyMessageCountShowsOnTheSystemMessageEntry() throws Exception {
        // A sticky event posted before the page opens reaches it on registration, and afterwards
        // no sticky event of that class is left.
        EventBus.getDefault().postSticky(new EventNewMsgNotify(5));
        MainActivity a = me(1001);
        assertEquals(View.VISIBLE, visibility(a, R.id.tv_system_message_count));
        assertEquals("5", text(a, R.id.tv_system_message_count));
        assertNull(EventBus.getDefault().getStickyEvent(EventNewMsgNotify.class));
        // A count of 0 hides the badge, checked right after posting with no looper idle.
        EventBus.getDefault().postSticky(new EventNewMsgNotify(0));
        assertEquals(View.GONE, visibility(a, R.id.tv_system_message_count));
    }

    @Test
    public void theHeaderBackgroundIsFreedTenSecondsAfterThePageIsHidden() throws Exception {
        // CHANNEL_TYPE 3 is set before the activity is built, and the header is then expected to
        // have a bitmap background.
        meta().putInt("CHANNEL_TYPE", 3);
        MainActivity a = me(1001);
        View header = a.findViewById(R.id.rl_user_info_bg);
        assertTrue(header.getBackground() instanceof BitmapDrawable);
        click(a, R.id.iv_zhibo_l);
        shadowOf(a.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
        click(a, R.id.iv_zhibo_me); // back in time: the release is called off
        shadowOf(a.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        // Hidden again: after 9 s the bitmap is still there and after 11 s the background is null,
        // so the release lands between 9 and 11 seconds after hiding.
        click(a, R.id.iv_zhibo_l);
        shadowOf(a.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
        assertTrue(header.getBackground() instanceof BitmapDrawable);
        shadowOf(a.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertNull(header.getBackground());
    }

    @Test
    public void answersComingAfterThePageIsGoneAreDropped() throws Exception {
        ActivityController<MainActivity> c = start(1001);
        // The tab is clicked and its fragment transaction run at once, with no wait for the page's
        // data.
        c.get().findViewById(R.id.iv_zhibo_me).performClick();
        c.get().getSupportFragmentManager().executePendingTransactions();
        c.pause().stop().destroy(); // before the page's answers
        // The controller is already destroyed, so it is dropped from opened; settle then lets late
        // answers arrive, and the test passes if none of them throws.
        opened.clear();
        settle(800);
    }
}
