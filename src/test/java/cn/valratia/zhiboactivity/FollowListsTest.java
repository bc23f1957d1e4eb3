/*
 * Exercises the fans and follows list screens against a test server whose user records hold
 * follows, fans and token. Before each test every user record is copied as a JSON string. After
 * each test every controller registered in opened is torn down, and those three fields are written
 * back, so one test's follow changes and token changes do not leak into the next. open logs in and
 * shows a screen; shown waits until the list has the expected number of child rows; the row
 * helpers read, summarise or tap views inside one row. The tests cover row contents, follow and
 * unfollow from both screens, the confirmation popup, a refused request, the empty view and pull
 * to refresh.
 */
package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valratia.StubApi;
import cn.valratia.main.MainActivity;

import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.chaomoshow.live.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowListsTest {

    /**
     * Every controller added here is paused, stopped and destroyed in restore; an activity built
     * without being added would stay alive into the next test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The snapshots are kept as strings, so later edits to the live JSONObjects cannot change
     * them.
     */
    private final Map<Long, String> saved = new HashMap<>();

    @Before
    public void save() throws Exception {
        for (Map.Entry<Long, JSONObject> u : StubApi.start().users.entrySet()) {
            saved.put(u.getKey(), u.getValue().toString());
        }
    }

    @After
    public void restore() throws Exception {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        for (Map.Entry<Long, String> u : saved.entrySet()) {
            JSONObject now = StubApi.server.users.get(u.getKey()), was = new JSONObject(u.getValue());
            // Only these three fields are restored; any other field a test changes keeps its new
            // value.
            for (String key : new String[]{"follows", "fans", "token"}) {
                now.put(key, was.get(key));
            }
        }
    }

    private <T extends Activity> T open(Class<T> page, long uid, int rows) throws Exception {
        StubApi.login(uid);
        return shown(Robolectric.buildActivity(page), rows);
    }

    private <T extends Activity> T shown(ActivityController<T> c, int rows) throws Exception {
        opened.add(c.setup());
        // Waits on laid-out child views, not on the adapter count, so rows must be no more than
        // fit on screen.
        StubApi.await(() -> list(c.get()).getChildCount() == rows);
        return c.get();
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.lv_guanzhu);
    }

    private static View row(Activity a, int i, int id) {
        return list(a).getChildAt(i).findViewById(id);
    }

    private static String text(Activity a, int i, int id) {
        return ((TextView) row(a, i, id)).getText().toString();
    }

    /** V shown, G gone, for: guizu, lucky number, sales, top rank, follow, followed. */
    private static String marks(Activity a, int i) {
        // Appends one letter per id in array order; for example "GGVVVG" means guizu and
        // lucky-number badges gone, sales and top-rank badges shown, follow button shown and
        // followed button hidden.
        String s = "";
        for (int id : new int[]{R.id.iv_guizu, R.id.iv_lianghao, R.id.iv_xiaoshou, R.id.iv_user_top_rank,
                R.id.ll_search_fen_n, R.id.ll_search_fen_s}) {
            s += row(a, i, id).getVisibility() == View.VISIBLE ? "V" : "G";
        }
        return s;
    }

    private static void tap(Activity a, int i, int id) {
        row(a, i, id).performClick();
        // Idling the main looper runs the work posted by the click before the caller asserts.
        shadowOf(a.getMainLooper()).idle();
    }

    private static boolean follows(long uid, long other) {
        JSONArray ids = StubApi.server.users.get(uid).optJSONArray("follows");
        // \b makes the id match only as a whole number in the array's JSON text, so for
        // [1002,1003] the id 1002 matches while 100 does not.
        return ids.toString().matches(".*\\b" + other + "\\b.*");
    }

    @Test
    public void rowsShowAvatarNickBadgesFansCountAndTheRelation() throws Exception {
        ZhiboFansActivity fans = open(ZhiboFansActivity.class, 1002, 2);
        assertEquals("粉丝", ((TextView) fans.findViewById(R.id.tv_zhibo_title)).getText().toString());
        assertEquals("Lin Xiaoyu", text(fans, 0, R.id.tv_search_name));
        assertEquals("1", text(fans, 0, R.id.tv_search_num));
        assertEquals("VVGGGV", marks(fans, 0));
        assertEquals("Zhao Min", text(fans, 1, R.id.tv_search_name));
        assertEquals("0", text(fans, 1, R.id.tv_search_num));
        assertEquals("GGGGGV", marks(fans, 1)); // the fans page shows every fan as followed
        // The second row's avatar must be the default drawable resource.
        assertEquals(R.drawable.zhibo_default,
                shadowOf(((ImageView) row(fans, 1, R.id.iv_search_tou)).getDrawable()).getCreatedFromResId());

        ZhiboGuanzhuActivity guanzhu = open(ZhiboGuanzhuActivity.class, 1003, 1);
        assertEquals("Wu Hao", text(guanzhu, 0, R.id.tv_search_name));
        assertEquals("2", text(guanzhu, 0, R.id.tv_search_num));
        assertEquals("GGVVGV", marks(guanzhu, 0));
    }

    @Test
    public void unfollowOnTheFollowsPageIsAtOnceAndTheMeCountFollows() throws Exception {
        StubApi.login(1001);
        Context app = RuntimeEnvironment.getApplication();
        // MainActivity is started with the launcher intent, so it runs its normal entry path
        // before the me tab is used.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        opened.add(main);
        MainActivity a = main.get();
        // The me tab is tapped only once the channel switch reports on.
        StubApi.await(() -> UtilSwitch.getInstance().isChannelSwitch());
        a.findViewById(R.id.iv_zhibo_me).performClick();
        shadowOf(a.getMainLooper()).idle();
        TextView count = a.findViewById(R.id.tv_zhibo_me_guanzhu);
        StubApi.await(() -> "1".equals(count.getText().toString()));
        a.findViewById(R.id.ll_zhibo_me_guanzhu).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Main is paused while the follows page is in front and resumed afterwards; the resume is
        // expected to bring the follow count from 1 down to 0.
        main.pause();

        ZhiboGuanzhuActivity g = shown(Robolectric.buildActivity(ZhiboGuanzhuActivity.class, intent), 1);
        // On the follows page, tapping the followed button unfollows straight away with no popup,
        // unlike the fans page.
        tap(g, 0, R.id.ll_search_fen_s);
        StubApi.await(() -> !follows(1001, 1002));
        StubApi.await(() -> "GGVVVG".equals(marks(g, 0)));
        assertEquals("GGVVVG", marks(g, 0));
        g.findViewById(R.id.iv_zhibo_back).performClick();
        assertTrue(g.isFinishing());

        main.resume();
        StubApi.await(() -> "0".equals(count.getText().toString()));
        assertEquals("0", count.getText().toString());
    }

    @Test
    public void followTurnsTheButtonAndGoesOutEvenWhileAskingForNotifications() throws Exception {
        ZhiboGuanzhuActivity g = open(ZhiboGuanzhuActivity.class, 1001, 1);
        tap(g, 0, R.id.ll_search_fen_s);
        StubApi.await(() -> row(g, 0, R.id.ll_search_fen_n).getVisibility() == View.VISIBLE);
        // Notifications are turned off only after the unfollow, so it is the next follow tap that
        // is expected to prompt for them.
        shadowOf((NotificationManager) g.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        tap(g, 0, R.id.ll_search_fen_n);
        // The follow must reach the server and flip the buttons even though the notification
        // dialog is showing.
        StubApi.await(() -> follows(1001, 1002) && row(g, 0, R.id.ll_search_fen_s).getVisibility() == View.VISIBLE);
        assertEquals("GGVVGV", marks(g, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(g.getMainLooper()).idle();
        Intent settings = shadowOf(g).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(g.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void aRefusedFollowKeepsTheButtonAndShowsWhy() throws Exception {
        ZhiboGuanzhuActivity g = open(ZhiboGuanzhuActivity.class, 1001, 1);
        tap(g, 0, R.id.ll_search_fen_s);
        StubApi.await(() -> row(g, 0, R.id.ll_search_fen_n).getVisibility() == View.VISIBLE);
        // Changing the server-side token makes the next request fail; restore writes the old token
        // back.
        StubApi.server.users.get(1001L).put("token", "expired");

        tap(g, 0, R.id.ll_search_fen_n);
        StubApi.await(() -> "token invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("token invalid", ShadowToast.getTextOfLatestToast());
        // After the refusal, the row keeps its unfollowed buttons and the server relation stays
        // absent.
        assertEquals("GGVVVG", marks(g, 0));
        assertFalse(follows(1001, 1002));
    }

    @Test
    public void unfollowOnTheFansPageAsksFirstAndTheLastRowLeavesTheEmptyView() throws Exception {
        ZhiboFansActivity f = open(ZhiboFansActivity.class, 1002, 2);
        tap(f, 0, R.id.ll_search_fen_s);
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        // A second tap while a popup is open must not create a new one, so the latest popup is
        // still the same instance.
        tap(f, 1, R.id.ll_search_fen_s); // a second popup is not stacked
        assertTrue(popup == popup());
        popup.getContentView().findViewById(R.id.tv_cancle).performClick();
        assertFalse(popup.isShowing());
        assertTrue(follows(1002, 1001));
        // Cancelling leaves both the server relation and the adapter's row count unchanged.
        assertEquals(2, list(f).getAdapter().getCount());

        // The first adapter is kept so that later waits can tell when the empty view's adapter has
        // replaced it.
        ListAdapter rows = list(f).getAdapter();
        tap(f, 0, R.id.ll_search_fen_s);
        commit();
        StubApi.await(() -> rows.getCount() == 1);
        assertEquals("Zhao Min", text(f, 0, R.id.tv_search_name));
        tap(f, 0, R.id.ll_search_fen_s);
        commit();
        // Removing the last fan swaps in another adapter whose single child is the empty text.
        StubApi.await(() -> list(f).getAdapter() != rows && list(f).getChildCount() == 1);
        assertFalse(follows(1002, 1001));
        assertEquals(1, list(f).getChildCount());
        assertEquals("还没有粉丝", ((TextView) list(f).getChildAt(0)).getText().toString());
    }

    @Test
    public void twoUnfollowsConfirmedBeforeTheServerAnswersEachRemoveTheirOwnRow() throws Exception {
        ZhiboFansActivity f = open(ZhiboFansActivity.class, 1002, 2);
        ListAdapter rows = list(f).getAdapter();
        tap(f, 0, R.id.ll_search_fen_s);
        commit();
        tap(f, 1, R.id.ll_search_fen_s);
        commit();
        // Both confirmations are given before either server answer arrives; each removal must take
        // its own row, so only the empty view remains.
        StubApi.await(() -> list(f).getAdapter() != rows && list(f).getChildCount() == 1);
        assertEquals("还没有粉丝", ((TextView) list(f).getChildAt(0)).getText().toString());
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Confirms the unfollow through the commit button of the most recent popup.
     */
    private static void commit() {
        popup().getContentView().findViewById(R.id.tv_cancle_commit).performClick();
    }

    @Test
    public void pullRefreshesAnEmptyListWithTheServersRows() throws Exception {
        ZhiboFansActivity f = open(ZhiboFansActivity.class, 1003, 1);
        assertEquals("还没有粉丝", ((TextView) list(f).getChildAt(0)).getText().toString());
        // The fan is added only on the server, so the shown list changes only after a refresh.
        StubApi.server.users.get(1003L).getJSONArray("fans").put(1001);

        long t = SystemClock.uptimeMillis();
        // Move offsets are scaled by density, giving a pull of 40dp and then 80dp at any density;
        // at density 1.0 the y values are 10, 50 and 90.
        float density = f.getResources().getDisplayMetrics().density;
        list(f).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list(f).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10 + 40 * density, 0));
        list(f).dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10 + 80 * density, 0));
        // Waits until the first child is a real row with a name view rather than the empty text.
        StubApi.await(() -> list(f).getChildAt(0).findViewById(R.id.tv_search_name) != null);
        assertEquals("Lin Xiaoyu", text(f, 0, R.id.tv_search_name));
    }
}
