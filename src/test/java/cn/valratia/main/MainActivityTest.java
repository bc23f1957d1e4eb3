/*
 * Robolectric tests of the main screen, driven against the stub API server. Each test logs a stub
 * user in through StubApi (uid 0 is a guest) and builds MainActivity from the launcher intent. It
 * waits for the server's answers, then clicks views, posts EventBus events or edits preferences,
 * and checks the selected tabs, the visible fragments, web page URLs, toasts, dialogs and started
 * intents. Every controller a test opens is kept in `opened`, so close can tear them all down
 * after a short grace period and reset the server's "game" switch. The server is static and shared
 * by all tests, so close must reset that switch for later tests.
 */
package cn.valratia.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valratia.StubApi;
import cn.valratia.eventbus.AutoHideBarEvent;
import cn.valratia.main.homepage.MainFragment;
import cn.valratia.zhiboactivity.ZhiboSetActivity;
import cn.valratia.zhiboactivity.ZhiboWebActivity;
import cn.valratia.zhiboactivity.xiaoyouxi.XyxGameWebviewActivity;
import cn.valratia.zhibofragment.ZhiboMeFragment;

import com.brirovio.compatlibrary.messaging.EventFirebaseMessaging;
import com.brirovio.sina.libcommon.beibao.event.EventBeibao;
import com.brirovio.sina.libcommon.event.EventNewMsgNotify;
import com.brirovio.sina.libcommon.event.EventShowFragment;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.chaomoshow.live.R;
import com.yanzhenjie.permission.PermissionActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Controllers in the order start opened them. close tears each one down, and the settings test
     * reads index 0 as the main screen it opened first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Logs uid in (0: a guest) and opens the launcher's activity. */
    private MainActivity start(long uid) throws Exception {
        // The login prefs are written and LogicCenter re-initialised before the activity exists,
        // so the screen is created already as this user or as a guest.
        StubApi.login(uid);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs the activity through create, start, resume and visible. The home tabs come
        // from the API later, so this returns before they exist.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
        opened.add(c);
        return c.get();
    }

    /** start, then waits for the home tabs. */
    private MainActivity open(long uid) throws Exception {
        MainActivity a = start(uid);
        // The tabs are filled only after the stub answers on a worker thread. await polls at most
        // 500 times, 10 ms apart (about 5 s), and idles the main looper on each pass.
        StubApi.await(() -> tabs(a).getChildCount() > 0);
        return a;
    }

    @After
    public void close() throws Exception {
        long end = System.currentTimeMillis() + 300; // lets the pages' requests answer while they are alive
        StubApi.await(() -> System.currentTimeMillis() > end);
        for (ActivityController<?> c : opened) {
            // Each screen is paused, stopped and destroyed in the order it was opened, so no
            // activity of this test stays alive into the next one.
            c.pause().stop().destroy();
        }
        // The discover-with-games test turns this on in the shared static server. Putting it back
        // to 0 keeps every later test on games off.
        StubApi.server.switches.put("game", 0);
    }

    private static ViewGroup tabs(MainActivity a) {
        return (ViewGroup) a.findViewById(R.id.ll_home_tabs);
    }

    /**
     * Returns the text of the first selected tab. It returns null when no tab is selected or there
     * are no tabs yet.
     */
    private static String selectedTab(MainActivity a) {
        for (int i = 0; i < tabs(a).getChildCount(); i++) {
            if (tabs(a).getChildAt(i).isSelected()) {
                return ((TextView) tabs(a).getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    private static Fragment shown(MainActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is found but hidden counts as not shown. After a tab switch, the tab
        // left behind therefore gives null here.
        return f != null && f.isVisible() ? f : null;
    }

    private static String webUrl(MainActivity a, String tag) {
        // Precondition: the tagged fragment is shown and its root view is a WebView. Otherwise
        // shown returns null, or the cast fails, and this throws.
        return shadowOf((WebView) shown(a, tag).getView()).getLastLoadedUrl();
    }

    private static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        // performClick runs the handler at once, but fragment transactions and posted work wait on
        // the main looper. idle runs them before the caller asserts.
        shadowOf(a.getMainLooper()).idle();
    }

    @Test
    public void opensOnHomeWithTheApiTabsAndJumpsToATab() throws Exception {
        MainActivity a = start(0);
        // The jump is asked for while there are no tabs yet. The asserts below check that it is
        // kept and applied once the four API tabs arrive.
        a.jumpToHomePage("5"); // before the tabs arrive
        StubApi.await(() -> tabs(a).getChildCount() > 0);
        assertTrue(a.findViewById(R.id.iv_zhibo_l).isSelected());
        assertTrue(shown(a, MainActivity.MAIN_FRAGMENT) instanceof MainFragment);
        assertEquals(4, tabs(a).getChildCount());
        assertEquals("附近", selectedTab(a));
        a.jumpToHomePage("8");
        assertEquals("游戏", selectedTab(a));
        // An id that matches no tab leaves the current selection unchanged instead of clearing it.
        a.jumpToHomePage("404");
        assertEquals("游戏", selectedTab(a));
    }

    @Test
    public void meTabGivesAGuestTheRegisterTipAndAUserTheMePage() throws Exception {
        MainActivity guest = open(0);
        click(guest, R.id.iv_zhibo_me);
        // The guest's register tip is a platform dialog fragment, so it is looked up in
        // getFragmentManager and not in the support manager.
        assertNotNull(guest.getFragmentManager().findFragmentByTag("GUESTREGISTERTIP.DIALOG"));

        // A second screen is opened in the same test while the guest's stays open. Both are
        // recorded in opened.
        MainActivity user = open(1001);
        Fragment home = shown(user, MainActivity.MAIN_FRAGMENT);
        click(user, R.id.iv_zhibo_me);
        assertTrue(shown(user, MainActivity.FRAGMENT_ME) instanceof ZhiboMeFragment);
        assertNull(shown(user, MainActivity.MAIN_FRAGMENT));
        assertTrue(user.findViewById(R.id.iv_zhibo_me).isSelected());
        click(user, R.id.iv_zhibo_l);
        // assertSame shows that going back home re-shows the hidden fragment instead of building a
        // new one.
        assertSame(home, shown(user, MainActivity.MAIN_FRAGMENT));
        assertNull(shown(user, MainActivity.FRAGMENT_ME));
        // Exactly two support fragments, home and me: switching back and forth must not add
        // copies.
        assertEquals(2, user.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void rankAndUserOrderShowTheirWebPages() throws Exception {
        MainActivity a = open(1001);
        click(a, R.id.rl_charts_info);
        // Each web tab is shown as a fragment tagged with its page name, and its URL ends in
        // pid=66. The user-order URL puts the uid straight after URL_MY_GRADE.
        assertEquals(ZhiboContext.CHARTS_OUT + "?pid=66", webUrl(a, "anchor"));
        click(a, R.id.ll_user_order);
        assertEquals(ZhiboContext.URL_MY_GRADE + "1001&pid=66", webUrl(a, "userorder"));
    }

    @Test
    public void discoverWithGamesOffShowsTheSignedDiscoverPage() throws Exception {
        MainActivity a = open(1001);
        click(a, R.id.rl_disconver);
        String url = webUrl(a, "disconver");
        // The URL carries the user id and its stub token ("tk" plus the uid). The reg_mac value is
        // not checked, since it is followed by more parameters.
        assertTrue(url, url.startsWith(ZhiboContext.URL_DISCOVER + "&user_id=1001&token=tk1001&reg_mac="));
        // qid may be any number; pid, version and open must be exactly these, and open=1 must
        // close the URL.
        assertTrue(url, url.matches(".*&qid=\\d+&pid=66&version=1\\.0&open=1"));
        StubApi.login(1002); // another account, the screen kept
        // Leaving to home and opening discover again rebuilds the page. The URL therefore picks up
        // the account saved by the new login, while the activity itself is kept.
        click(a, R.id.iv_zhibo_l);
        assertNull(shown(a, "disconver"));
        click(a, R.id.rl_disconver);
        assertTrue(webUrl(a, "disconver").contains("&user_id=1002&token=tk1002&"));
    }

    @Test
    public void discoverWithGamesOnAsksGuestsToRegisterAndUsersForPermissions() throws Exception {
        // This is set on the server before the screen opens so that the switch fetch returns games
        // on. close puts it back to 0.
        StubApi.start().switches.put("game", 1);
        MainActivity guest = open(0);
        // The guest screen was created before this switch value came back, which the next line
        // relies on.
        StubApi.await(() -> UtilSwitch.getInstance().isGameEnabled());
        // the switches fetched now were not there when the screen was built
        assertEquals(View.GONE, guest.findViewById(R.id.ll_disconver_game).getVisibility());
        click(guest, R.id.rl_disconver);
        assertNotNull(guest.getFragmentManager().findFragmentByTag("GUESTREGISTERTIP.DIALOG"));

        MainActivity user = open(1001);
        // The user screen is built after the switch was fetched, so the game row is visible from
        // the start.
        assertEquals(View.VISIBLE, user.findViewById(R.id.ll_disconver_game).getVisibility());
        click(user, R.id.rl_disconver);
        // denied: the library's permission screen reports the refusal
        String[] asked = null;
        // Every activity this click started is drained in order. asked stays null unless some
        // PermissionActivity really requested permissions, and then the containsAll check below
        // throws.
        for (Intent next; (next = shadowOf(user).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) { // else the system's own permission screen
                // The library's permission screen is built from its intent. Its request is
                // answered with every permission denied, using the same request code it asked
                // with.
                PermissionActivity p = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
                if (shadowOf(p).getLastRequestedPermission() != null) {
                    asked = shadowOf(p).getLastRequestedPermission().requestedPermissions;
                    int[] denied = new int[asked.length];
                    Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
                    p.onRequestPermissionsResult(shadowOf(p).getLastRequestedPermission().requestCode, asked, denied);
                }
            }
        }
        // The refusal ends in a toast asking the user to retry after granting.
        assertEquals(user.getString(R.string.retry_after_permission_granted), ShadowToast.getTextOfLatestToast());
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)));

        // Only the permissions that were asked for are granted, app-wide. The second tap then
        // starts the game page directly, with the user id and token in its href.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        click(user, R.id.rl_disconver);
        Intent game = shadowOf(user).getNextStartedActivity();
        assertEquals(XyxGameWebviewActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(game.getStringExtra("href").contains("user_id=1001&token=tk1001"));
    }

    @Test
    public void kidModeLetsOnlyHomeAndMeAnswer() throws Exception {
        MainActivity a = open(1001);
        // The app reads kid mode from this preference. Nothing is called on the activity after it
        // is written.
        a.getSharedPreferences("kid_mode", Context.MODE_PRIVATE).edit().putBoolean("on", true).commit();
        // idleFor moves the main looper's clock forward one second and runs whatever falls due. In
        // this test, that is when the screen reacts to the changed preference.
        shadowOf(a.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        TextView bar = (TextView) a.findViewById(R.id.tv_status_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // In kid mode the bar shows and home's fragment is hidden. The charts tab answers with a
        // toast and never creates its fragment, which is why findFragmentByTag is null and not
        // just hidden.
        assertNull(shown(a, MainActivity.MAIN_FRAGMENT));
        click(a, R.id.rl_charts_info);
        assertEquals("青少年模式暂不支持该功能哦", ShadowToast.getTextOfLatestToast());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("anchor"));
        // Me is allowed: the bar hides there and comes back when home is picked again.
        click(a, R.id.iv_zhibo_me);
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(shown(a, MainActivity.FRAGMENT_ME) instanceof ZhiboMeFragment);
        click(a, R.id.iv_zhibo_l);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNull(shown(a, MainActivity.FRAGMENT_ME));

        // switched off: the next main screen's check tells every one of them
        a.getSharedPreferences("kid_mode", Context.MODE_PRIVATE).edit().putBoolean("on", false).commit();
        // The second screen is recorded in opened and closed later. The asserts below look at the
        // first screen, a, and its bar.
        start(1001);
        shadowOf(a.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(shown(a, MainActivity.MAIN_FRAGMENT) instanceof MainFragment);
    }

    @Test
    public void settingsKidModeRowTurnsTheModeOnAndOffForTheMainScreenToShowOnReturn() throws Exception {
        MainActivity a = open(1001);
        // This is a's controller, because open recorded it first.
        ActivityController<?> main = opened.get(0);
        // Two passes over the same settings row: the first tap should turn kid mode on (set_on),
        // the second off (set_off). Each pass re-checks the main screen after coming back.
        for (int state : new int[]{R.string.set_on, R.string.set_off}) {
            click(a, R.id.iv_zhibo_me);
            click(a, R.id.zhibo_rl_set);
            // The main screen is stopped as it would be under the settings page, so that restart
            // and resume below run its return path.
            main.pause().stop(); // under the settings page
            ActivityController<ZhiboSetActivity> set = Robolectric.buildActivity(ZhiboSetActivity.class,
                    shadowOf(a).getNextStartedActivity()).setup();
            ViewGroup rows = set.get().findViewById(R.id.ll_set_rows);
            // Row 3 of ll_set_rows is the row this test treats as kid mode. Its value text must
            // flip to the pass's state.
            rows.getChildAt(3).performClick();
            assertEquals(a.getString(state), ((TextView) rows.getChildAt(3).findViewById(R.id.tv_set_value)).getText().toString());
            set.pause().stop().destroy();
            main.restart().resume();
            shadowOf(a.getMainLooper()).idle();
            boolean on = state == R.string.set_on;
            assertEquals(on ? View.VISIBLE : View.GONE, a.findViewById(R.id.tv_status_bar).getVisibility());
            // Home's fragment is hidden exactly when kid mode is on.
            assertEquals(on, shown(a, MainActivity.MAIN_FRAGMENT) == null);
            // Toasts are cleared so that in the off pass a null latest toast proves the charts tap
            // showed none.
            ShadowToast.reset();
            click(a, R.id.rl_charts_info);
            assertEquals(on ? "青少年模式暂不支持该功能哦" : null, ShadowToast.getTextOfLatestToast());
            click(a, R.id.iv_zhibo_l);
        }
    }

    @Test
    public void eventsMoveTheBarShowTheRedDotAndPickTabs() throws Exception {
        MainActivity a = open(1001);
        // The bar moves by the event's fraction of main_start_player. For example, with that
        // dimension at 100 px, 0.5 gives a translationY of 50. The assert follows the post with no
        // idle, so delivery happens on this thread.
        EventBus.getDefault().post(new AutoHideBarEvent(0.5f));
        assertEquals(0.5f * a.getResources().getDimension(R.dimen.main_start_player),
                a.findViewById(R.id.lll_bu).getTranslationY(), 0.01f);
        click(a, R.id.iv_zhibo_me);
        // Opening me puts the bar back at 0 regardless of the earlier event.
        assertEquals(0f, a.findViewById(R.id.lll_bu).getTranslationY(), 0.01f);

        // A count of 3 shows the red dot; a count of 0 hides it again.
        EventBus.getDefault().post(new EventNewMsgNotify(3));
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_new_msg_tag).getVisibility());
        EventBus.getDefault().post(new EventNewMsgNotify(0));
        assertEquals(View.GONE, a.findViewById(R.id.view_new_msg_tag).getVisibility());

        // Codes 13 and 12 pick the discover and home tabs. Code 3 opens the left drawer, checked
        // after the loop below.
        EventBus.getDefault().post(new EventShowFragment(13));
        shadowOf(a.getMainLooper()).idle();
        assertNotNull(shown(a, "disconver"));
        EventBus.getDefault().post(new EventShowFragment(12));
        shadowOf(a.getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.iv_zhibo_l).isSelected());
        assertNotNull(shown(a, MainActivity.MAIN_FRAGMENT));
        EventBus.getDefault().post(new EventShowFragment(3));
        for (int i = 0; i < 20; i++) { // the drawer slides in as frames are drawn
            shadowOf(a.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            // Twenty 50 ms steps, one second in all, each drawing the window into a 360×640 bitmap
            // so the drawer's animation frames advance.
            a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
        }
        assertTrue(a.getDrawer().isDrawerOpen(a.findViewById(R.id.rela_drawer_left_container)));
    }

    @Test
    public void aNewPushTokenIsReportedForTheUser() throws Exception {
        open(1001);
        EventBus.getDefault().post(new EventFirebaseMessaging("push-7"));
        // The stub server stores the reported token on user 1001's JSON. The test waits until it
        // appears there.
        StubApi.await(() -> "push-7".equals(StubApi.server.users.get(1001L).optString("push_token")));
        assertEquals("push-7", StubApi.server.users.get(1001L).optString("push_token"));
    }

    @Test
    public void expiringEffectsAreToldOnceADayAndBuyOpensTheShop() throws Exception {
        MainActivity a = open(1001);
        // The expiry dialog shows up on its own after opening, once the stub's answer arrives. Its
        // text joins the two expiring effects with a comma.
        StubApi.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.effect_experir_info, "炫彩座驾,金色昵称"),
                ((TextView) dialog.findViewById(R.id.tv_effect_content)).getText().toString());
        // Buy opens the shop web page for this user, with the user id and token first in its
        // query.
        dialog.findViewById(R.id.btn_effect_buy).performClick();
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(ZhiboWebActivity.class.getName(), shop.getComponent().getClassName());
        assertTrue(shop.getStringExtra("href").startsWith(ZhiboContext.URL_SHOP + "?user_id=1001&token=tk1001"));

        int shownDialogs = ShadowDialog.getShownDialogs().size();
        EventBus.getDefault().post(new EventBeibao());
        // A second check on the same day must not show another dialog.
        assertEquals(shownDialogs, ShadowDialog.getShownDialogs().size());
        // shown yesterday: due again
        ACache.get(a).put("vip_is_end_time", String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)));
        EventBus.getDefault().post(new EventBeibao());
        // With the stored time a day back, exactly one more dialog is shown.
        assertEquals(shownDialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backWithNothingToHandleMovesTheTaskToTheBack() throws Exception {
        MainActivity a = open(1001);
        click(a, R.id.rl_charts_info);
        WebView page = (WebView) shown(a, "anchor").getView();
        // The shadow reports that the page has history, so back is used inside the page (one
        // goBack) and the task stays in front.
        shadowOf(page).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(shadowOf(a).isTaskMovedToBack());
        click(a, R.id.iv_zhibo_l);
        // On home there is nothing to go back in, so back moves the task to the back without
        // finishing the activity.
        a.onBackPressed();
        assertTrue(shadowOf(a).isTaskMovedToBack());
        assertFalse(a.isFinishing());
    }

    @Test
    public void theChannelPicksTheLayoutAndTheTabIconsAnimateByIndex() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The app's meta-data bundle is edited in place before the screen opens. The activity
        // reads CHANNEL and CHANNEL_TYPE from it.
        android.os.Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("CHANNEL", "xx25016");
        meta.putInt("CHANNEL_TYPE", 2);
        MainActivity a = open(1001);
        assertEquals(View.GONE, a.findViewById(R.id.rl_disconver).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.id_left_content).getVisibility());
        // Pairs of {CHANNEL_TYPE, expected layout}. Types 2 and 8 both give zhibo_main_activity.
        // getLayoutResId is asked again after each change, so the meta-data must be read on every
        // call.
        int[][] layouts = {{3, R.layout.main_wuta_activity}, {4, R.layout.main_chao_activity}, {5, R.layout.main_pink_activity},
                {6, R.layout.main_spring_activity}, {9, R.layout.main_suifeng_activity}, {10, R.layout.main_yetu_activity},
                {2, R.layout.zhibo_main_activity}, {8, R.layout.zhibo_main_activity}};
        for (int[] l : layouts) {
            meta.putInt("CHANNEL_TYPE", l[0]);
            assertEquals(l[1], a.getLayoutResId());
        }
        // Puts type 2 back, the value the screen was opened with, before the icon checks.
        meta.putInt("CHANNEL_TYPE", 2);
        // The selected tab's icon uses its animation drawable. The tab just left falls back to the
        // first-frame mipmap, as each click below shows.
        assertEquals(R.drawable.anim_btn_shouye, animation((ImageView) a.findViewById(R.id.imageview)));
        click(a, R.id.rl_charts_info);
        assertEquals(R.drawable.anim_btn_paihang, animation((ImageView) a.findViewById(R.id.imageview12)));
        assertEquals(R.mipmap.iv_btn_anim_shouye0, animation((ImageView) a.findViewById(R.id.imageview)));
        click(a, R.id.iv_zhibo_me);
        assertEquals(R.drawable.anim_btn_me, animation((ImageView) a.findViewById(R.id.imageview2)));
        assertEquals(R.mipmap.iv_btn_anim_paihang0, animation((ImageView) a.findViewById(R.id.imageview12)));
        click(a, R.id.iv_zhibo_l);
        assertEquals(R.drawable.anim_btn_shouye, animation((ImageView) a.findViewById(R.id.imageview)));
        assertEquals(R.mipmap.iv_btn_anim_me0, animation((ImageView) a.findViewById(R.id.imageview2)));
    }

    /**
     * The resource id the image's drawable was created from, as Robolectric records it.
     */
    private static int animation(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
