/*
 * Robolectric tests of the home lists and the data loading behind them. Before each test, a guest
 * is logged in and DataService is created from the start intent the application issued. Each test
 * then opens MainActivity and waits until the first tab's adapter has data. The tests check grid
 * spans and spacing, item binding, the AnchorFillter block list and white list, paging by scroll
 * and pull-to-refresh, the per-tab cache, opening a room, and TabLoad driven directly over
 * EventBus. Singleton, switch and stub-data changes are undone in @After or finally blocks,
 * because the server and the filter are static.
 */
package cn.valratia.main.homepage.tabcontent.data;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valratia.StubApi;
import cn.valratia.main.MainActivity;
import cn.valratia.zhiboactivity.LookRoomActivity;

import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chaomoshow.live.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

    private ActivityController<MainActivity> controller;
    private ServiceController<DataService> service;

    @Before
    public void startService() throws Exception {
        // The static instance is cleared so this test starts without ids another test blocked or
        // white-listed.
        AnchorFillter.ins = null;
        StubApi.login(0);
        // Logging in starts the app's work; the next started service intent is the one the
        // application sent. create runs DataService's onCreate from that intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started); // the application starts it
        service = Robolectric.buildService(DataService.class, started).create();
    }

    @After
    public void close() throws Exception {
        long end = System.currentTimeMillis() + 300; // lets the requests answer
        StubApi.await(() -> System.currentTimeMillis() > end);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The service is destroyed in every test. The activity is closed only when open was
        // called.
        service.destroy();
        AnchorFillter.ins = null;
    }

    /** The launcher, its first tab's list shown. */
    private MainActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // data gives an empty list while the RecyclerView is not inflated yet, so the wait keeps
        // polling instead of throwing.
        StubApi.await(() -> !data(controller.get()).isEmpty());
        return controller.get();
    }

    private static RecyclerView list(MainActivity a) {
        return (RecyclerView) a.findViewById(R.id.recyclerview);
    }

    private static List<?> data(MainActivity a) {
        RecyclerView list = list(a);
        return list == null ? new ArrayList<>() : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static String name(MainActivity a, int pos) {
        return ((ZhuboInfo.AnchorInfo) data(a).get(pos)).name;
    }

    private static View item(MainActivity a, int pos) {
        // Precondition: the position is laid out. Off-screen positions have no view holder, and
        // this throws.
        return list(a).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static boolean shown(View item, int id) {
        return item.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void tab(MainActivity a, int index) {
        ((ViewGroup) a.findViewById(R.id.ll_home_tabs)).getChildAt(index).performClick();
    }

    /**
     * Sets the switch on the server, asks UtilSwitch to fetch again, and returns once read reports
     * it. For example, key "yyb_control" with on 1 waits until isYybControl() is true.
     */
    private static void setSwitch(String key, int on, BooleanSupplier read) throws Exception {
        StubApi.server.switches.put(key, on);
        UtilSwitch.getInstance().update(RuntimeEnvironment.getApplication());
        StubApi.await(() -> read.getAsBoolean() == (on == 1));
    }

    private static ZhuboInfo.AnchorInfo anchor(long id) {
        ZhuboInfo.AnchorInfo anchor = new ZhuboInfo.AnchorInfo();
        anchor.id = id;
        return anchor;
    }

    @Test
    public void firstTabShowsItsAnchorsTwoOrThreeToARowEvenlySpaced() throws Exception {
        MainActivity a = open();
        // By default the grid shows two anchors to a row.
        assertEquals(2, ((GridLayoutManager) list(a).getLayoutManager()).getSpanCount());
        View mei = item(a, 0), jie = item(a, 1), lily = item(a, 2);
        assertEquals("Xiao Mei", text(mei, R.id.tv_user_nick));
        assertEquals("上海", text(mei, R.id.tv_new_location));
        assertTrue(shown(mei, R.id.iv_isconnectmic) && shown(mei, R.id.iv_user_country));
        assertFalse(shown(mei, R.id.iv_is_locked) || shown(mei, R.id.iv_vip_room));
        assertEquals("火星", text(jie, R.id.tv_new_location));
        assertTrue(shown(jie, R.id.iv_is_locked) && shown(jie, R.id.iv_isconnectmic));
        // The mic icon depends on the anchor's mic type: the audio icon for the second anchor, the
        // nine-seat icon for the third.
        assertEquals(R.mipmap.icon_connect_ismic_audio, shadowOf(((ImageView) jie.findViewById(R.id.iv_isconnectmic)).getDrawable()).getCreatedFromResId());
        assertFalse(shown(jie, R.id.iv_user_country));
        assertTrue(shown(lily, R.id.iv_vip_room));
        assertEquals(R.mipmap.icon_connect_ismic_muti_9, shadowOf(((ImageView) lily.findViewById(R.id.iv_isconnectmic)).getDrawable()).getCreatedFromResId());
        // Cover cells are square.
        assertEquals(mei.getLayoutParams().width, mei.getLayoutParams().height);

        try {
            setSwitch("yyb_control", 1, () -> UtilSwitch.getInstance().isYybControl());
            // Clicking the tab again rebuilds the list, so the switched-on layout uses three
            // columns.
            tab(a, 0);
            shadowOf(a.getMainLooper()).idle();
            RecyclerView rv = list(a);
            assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
            int s = 3; // 3dp at the test's density 1
            // Each row is {left, right} with top and bottom both s. For s = 3 the left column gets
            // 6 and 3, the middle 3 and 3, the right 3 and 6. The edges are then 6 and the gap
            // between neighbours is 3 + 3 = 6, so the spacing is even.
            int[][] expected = {{2 * s, s}, {s, s}, {s, 2 * s}};
            for (int pos = 0; pos < 3; pos++) {
                Rect r = new Rect();
                // The state argument is null, so the decoration must work out the offsets without
                // it.
                rv.getItemDecorationAt(0).getItemOffsets(r, item(a, pos), rv, null);
                assertEquals(new Rect(expected[pos][0], s, expected[pos][1], s), r);
            }
        } finally {
            // Switched off again so later tests see the two-column grid.
            setSwitch("yyb_control", 0, () -> UtilSwitch.getInstance().isYybControl());
        }
    }

    @Test
    public void gameTabShowsTheGameItemWithItsGameNameAndCoverShape() throws Exception {
        MainActivity a = open();
        tab(a, 3);
        // The game tab (index 3) loads three items.
        StubApi.await(() -> data(a).size() == 3);
        View q = item(a, 0), zed = item(a, 1);
        assertEquals("Gamer Q", text(q, R.id.tv_niname));
        assertEquals("王者荣耀", text(q, R.id.tv_game_name));
        assertEquals("2400", text(q, R.id.tv_user_count));
        assertEquals("上分", text(q, R.id.tv_live_title));
        assertEquals("开播", text(zed, R.id.tv_live_title));
        // The cover's shape follows the game: landscape (item 0) gives a shorter cell than
        // portrait (item 1).
        assertTrue(q.getLayoutParams().height < zed.getLayoutParams().height); // landscape, portrait
    }

    @Test
    public void aBlockedAnchorLeavesTheListWhenThePageComesBack() throws Exception {
        MainActivity a = open();
        assertEquals("Lily", name(a, 2));
        // Blocking Lily (id 2003, at position 2) has no effect until the page resumes. Then the
        // six anchors become five and Da Wei moves up into position 2.
        AnchorFillter.getInstance().addAnchorId(2003, true);
        controller.pause().resume();
        assertEquals(5, data(a).size());
        assertEquals("Da Wei", name(a, 2));
    }

    @Test
    public void filterKeepsAdsDropsBlockedIdsAndUsesTheWhiteListOnlyWhenOnAndFilled() throws Exception {
        // An ad entry (isAD true) that the filter must keep.
        AbsInfo ad = new AbsInfo() {
            @Override
            public boolean isAD() {
                return true;
            }
        };
        AnchorFillter f = AnchorFillter.getInstance();
        // 2002 is added twice and 2004 is added with false, to check duplicates and the flag.
        f.addAnchorId(2002, true);
        f.addAnchorId(2002, true);
        f.addAnchorId(2004, false);
        List<AbsInfo> list = new ArrayList<>(Arrays.asList(ad, anchor(2001), anchor(2002), anchor(2003), anchor(2002), anchor(2004)));
        // filterList returns true when it removed entries. Afterwards the ad stays first and four
        // of the six entries remain.
        assertTrue(f.filterList(list));
        assertEquals(Arrays.asList(ad, list.get(1), list.get(2), list.get(3)), list);
        // consumeDirty reports a change once and then clears it.
        assertTrue(f.consumeDirty());
        assertFalse(f.consumeDirty());
        try {
            setSwitch("white_list", 1, () -> UtilSwitch.getInstance().isWhiteListOpen());
            // The white list is on but still empty, so filtering removes nothing and returns
            // false.
            assertFalse(f.filterList(list)); // nothing listed yet
            f.fetchWhiteList();
            f.fetchWhiteList(); // the ids twice
            // The wait filters a copy each time, so list itself is untouched until the white list
            // has arrived.
            StubApi.await(() -> f.filterList(new ArrayList<>(list)));
            assertTrue(f.filterList(list));
            // With the white list filled, three entries are left, and 2003 is at index 2.
            assertEquals(3, list.size());
            assertEquals(2003, ((ZhuboInfo.AnchorInfo) list.get(2)).id);
        } finally {
            setSwitch("white_list", 0, () -> UtilSwitch.getInstance().isWhiteListOpen());
        }
        // With the white list off again, the new 2008 is not blocked, so nothing is removed.
        list.add(anchor(2008));
        assertFalse(f.filterList(list));
    }

    @Test
    public void pullDownReloadsPageOneAndTheListsEndLoadsPageTwo() throws Exception {
        MainActivity a = open();
        // Page one holds six anchors. Scrolling to its end loads page two, for eight in all.
        assertEquals(6, data(a).size());
        list(a).scrollToPosition(6);
        StubApi.await(() -> data(a).size() == 8);
        assertEquals("Kai", name(a, 7));

        // The stub's first anchor in tab "1"'s list. It is renamed so the refresh can be seen, and
        // restored in finally because the server is shared.
        JSONObject mei = StubApi.server.anchors.getJSONArray("1").getJSONObject(0);
        try {
            mei.put("name", "Xiao Mei Live");
            list(a).scrollToPosition(0);
            shadowOf(a.getMainLooper()).idle();
            View layout = a.findViewById(R.id.refreshLayout);
            // A 200 dp drag in pixels. The down, move (50 ms later) and up events pull the list
            // down from y = 10 to trigger the refresh.
            float pull = 200 * layout.getResources().getDisplayMetrics().density;
            long t = SystemClock.uptimeMillis();
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 10 + pull, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 10 + pull, 0));
            StubApi.await(() -> name(a, 0).equals("Xiao Mei Live"));
            assertEquals("Xiao Mei Live", name(a, 0));
        } finally {
            mei.put("name", "Xiao Mei");
        }
    }

    @Test
    public void switchingBackToATabShowsItsCachedList() throws Exception {
        MainActivity a = open();
        List<?> before = new ArrayList<>(data(a));
        tab(a, 1);
        // Tab 1 answers with two anchors, so the wait can tell its list from the first tab's six.
        StubApi.await(() -> data(a).size() == 2);
        assertEquals("Nana", name(a, 0));
        tab(a, 0); // answered from the cache at once, with no request
        assertEquals(before, data(a));
    }

    @Test
    public void tappingAnAnchorOpensItsRoom() throws Exception {
        MainActivity a = open();
        // Tapping item 1 starts the room activity. Built from that intent, the room shows the
        // tapped anchor's name.
        item(a, 1).performClick();
        Intent room = shadowOf(a).getNextStartedActivity();
        assertEquals(LookRoomActivity.class.getName(), room.getComponent().getClassName());
        LookRoomActivity look = Robolectric.buildActivity(LookRoomActivity.class, room).setup().get();
        assertEquals("Ah Jie", ((TextView) look.findViewById(R.id.tv_room_anchor)).getText().toString());
    }

    @Test
    public void dataServiceRefreshesLoadsMoreAndAnswersFromItsCache() throws Exception {
        final List<List<AbsInfo>> got = new ArrayList<>();
        // A TabLoad for order_id 1 whose callback collects each answered list. It must be
        // registered on EventBus to receive answers, and is unregistered in finally so later
        // tests' posts miss it.
        TabLoad load = new TabLoad(new Gson().fromJson("{order_id: 1}", PageTabEntityConfig.class), (list, loaded) -> got.add(list));
        EventBus.getDefault().register(load);
        try {
            int[] sizes = {6, 8, 8}; // refresh, more, more past the end
            int[] actions = {TabLoad.REFRESH, TabLoad.LOAD_MORE, TabLoad.LOAD_MORE};
            for (int i = 0; i < 3; i++) {
                final int n = i + 1;
                // Each request is awaited until the callback count reaches n. The second
                // LOAD_MORE, past the end, still gives eight.
                load.post(actions[i]);
                StubApi.await(() -> got.size() == n);
                assertEquals(sizes[i], got.get(i).size());
            }
            // A cache request is answered right after the post, with no wait. It returns the same
            // list as the last load.
            load.post(TabLoad.CACHED);
            assertEquals(4, got.size());
            assertEquals(got.get(2), got.get(3));
        } finally {
            EventBus.getDefault().unregister(load);
        }
    }
}
