/*
 * Opens LookRoomActivity for anchor 2001 as user 1001 and drives its danmu overlay and user menu
 * by pushing JSON messages into the room kernel. Danmu tests record every child added to the danmu
 * layout and move the main-looper clock in 16 ms frames with the choreographer paused. This lets
 * slide positions, track order and removals be checked at given times. Menu tests open the name
 * menu, read the clickable TextViews of the latest dialog, and check what lands in the base
 * kernel's recorded calls or on the EventBus. Pushes start only after setup has seen the room call
 * loginRoom.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.StubApi;
import cn.valratia.sgame.SGameLogicWrap;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.ZhiboWebActivity;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioMic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.TextSpanBuild;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.chaomoshow.live.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomOverlaysTest {

    private ActivityController<LookRoomActivity> controller;
    private LookRoomActivity room;
    /**
     * The danmu container, looked up in openRoom; its current children are the layouts on screen.
     */
    private RelativeLayout danmu;
    /** Every danmu layout shown, in order. */
    private final List<View> shown = new ArrayList<>();
    /**
     * Last EventAudioMic delivered to onEvent, set only while this test object is registered on
     * the EventBus.
     */
    private EventAudioMic micEvent;

    @Before
    public void openRoom() throws Exception {
        StubApi.login(1001);
        // Recorded calls are cleared so last() only sees what this room sends.
        AppKernelManager.baseKernel.calls.clear();
        // A plain activity launches the room through LookRoomActivity.start, and the intent it
        // started is used to build the room, so the room gets exactly those extras.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LookRoomActivity.start(home, null, new Gson().fromJson("{id: 2001, name: 'Xiao Mei'}", ZhuboInfo.AnchorInfo.class), 1);
        controller = Robolectric.buildActivity(LookRoomActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        room = controller.get();
        danmu = (RelativeLayout) room.findViewById(R.id.rl_room_danmu);
        // Children that are later removed stay in shown, so it keeps the full order in which
        // layouts appeared.
        danmu.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Messages are pushed only after the room has sent loginRoom.
        StubApi.await(() -> AppKernelManager.baseKernel.last("loginRoom") != null);
        ShadowChoreographer.setPaused(true); // animations go as the clock is moved
    }

    @After
    public void leave() {
        // The game-showing flag lives in a singleton, so it is reset here; otherwise later tests
        // would get two tracks instead of four.
        SGameLogicWrap.getInstance().setGameShowing(false);
        // The room may already be destroyed by a test, in which case teardown is skipped.
        if (!room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static void push(int msgId, String json) {
        AppKernelManager.roomKernel.receive(msgId, json);
    }

    /** A danmu of distype from nick. */
    private static void danmu(int distype, String nick, String more) {
        // Builds a message with id 5710 holding distype, nick, fpl1 2, fpl2 7 and content hi; the
        // level text then reads 7. more is placed inside the braces, so it must start with a
        // comma.
        push(5710, "{distype: " + distype + ", fname: '" + nick + "', fpl1: 2, fpl2: 7, gcontent: 'hi'" + more + "}");
    }

    /** Moves the clock on frame by frame (a frame lets the messages behind a layout pass run). */
    private static void idle(long ms) {
        // Runs ms / 16 + 1 frames, so idle(0) still runs one 16 ms frame and idle(100) runs seven
        // frames, 112 ms in all.
        for (long t = 0; t <= ms; t += 16) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Lets the requests answer until condition holds. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 300 times, sleeping 5 ms and running one frame each time, so answers from
        // other threads get posted and handled; it returns without failing if the condition never
        // holds.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            idle(0);
        }
    }

    private static String text(View layout, int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }

    private List<String> nicks(List<View> layouts) {
        List<String> nicks = new ArrayList<>();
        for (View layout : layouts) {
            nicks.add(text(layout, R.id.tv_user_nick));
        }
        return nicks;
    }

    private List<View> onScreen() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < danmu.getChildCount(); i++) {
            views.add(danmu.getChildAt(i));
        }
        return views;
    }

    /**
     * A layout's track is its top margin, one track every 65 dp.
     */
    private static int top(View layout) {
        return ((RelativeLayout.LayoutParams) layout.getLayoutParams()).topMargin;
    }

    @Test
    public void eachKindShowsInItsLayoutSlidingInAndOut() {
        danmu(1, "All", "");
        danmu(2, "Big", "");
        danmu(3, "Room", "");
        // Odds 500 with a gid puts the win danmu in the award layout, while odds 50 goes to the
        // small-odds line and takes no track.
        danmu(4, "Win", ", odds: 500, gid: 1000190");
        danmu(4, "Small", ", odds: 50");
        idle(0);
        // The small-odds line joins nick and content with a space.
        assertEquals("Small hi", text(room.findViewById(R.id.tv_room_small_odds), R.id.tv_room_small_odds));
        List<View> layouts = onScreen();
        assertEquals(Arrays.asList("Big", "All", "Win", "Room"), nicks(layouts)); // by priority
        int width = room.getResources().getDisplayMetrics().widthPixels;
        // Track height in pixels; the i-th layout sits at i * track, so 0, 65 dp, 130 dp and 195
        // dp.
        int track = Math.round(65 * room.getResources().getDisplayMetrics().density);
        // Each kind is told apart by a view only its layout has, in the order Big, All, Win, Room.
        int[] marks = {R.id.iv_wukong, R.id.iv_danmu_all_room, R.id.iv_danmu_award, R.id.danmu_tou_bg};
        for (int i = 0; i < 4; i++) {
            View layout = layouts.get(i);
            assertTrue(layout.findViewById(marks[i]) != null);
            assertEquals("7", text(layout, R.id.user_level_text));
            assertTrue(text(layout, R.id.tv_contect).endsWith("hi"));
            // Each layout starts past 90% of the screen width, is inside the left half after 1.1
            // s, off to the left after 3.3 s, and removed by the end of the long idle.
            assertTrue(layout.getTranslationX() > width * 0.9f);
            assertEquals(i * track, top(layout));
        }
        idle(1100);
        for (View layout : layouts) {
            assertTrue(layout.getTranslationX() >= 0 && layout.getTranslationX() <= width / 2);
        }
        idle(2200);
        for (View layout : layouts) {
            assertTrue(layout.getTranslationX() < 0);
        }
        idle(30000);
        assertEquals(0, danmu.getChildCount());
    }

    @Test
    public void fourOnFreeTracksOrTwoWhileAGameShowsByPriority() {
        // Four room danmu fill all four tracks, so R5 and Big have to wait.
        for (int i = 1; i <= 4; i++) {
            danmu(3, "R" + i, "");
        }
        idle(10);
        danmu(3, "R5", "");
        danmu(2, "Big", "");
        idle(10);
        assertEquals(Arrays.asList("R1", "R2", "R3", "R4"), nicks(onScreen()));
        idle(30000);
        // Big shows before R5 though pushed after it, and it takes track 0.
        assertEquals(Arrays.asList("R1", "R2", "R3", "R4", "Big", "R5"), nicks(shown));
        assertEquals(0, top(shown.get(4)));

        // While a game shows only two tracks are used, so G3 waits and appears ninth overall, at
        // index 8.
        SGameLogicWrap.getInstance().setGameShowing(true);
        danmu(1, "G1", "");
        danmu(1, "G2", "");
        danmu(1, "G3", "");
        idle(10);
        assertEquals(Arrays.asList("G1", "G2"), nicks(onScreen()));
        idle(30000);
        assertEquals("G3", nicks(shown).get(8));
    }

    @Test
    public void systemNotesShowWithTheirAnimationAndFreeTheirTrack() {
        // distype 0 carries a note; its content is URL-encoded with tags, and both are undone, as
        // "Big news" shows.
        push(5710, "{distype: 0, note: {type: 2, content: '%3Cb%3EBig%3C%2Fb%3E%20news'}}");
        push(5710, "{distype: 0, note: {type: 3, content: 'you%20won'}}");
        idle(100);
        View piao = onScreen().get(1); // the higher note type first
        assertEquals("Big news", text(piao, R.id.tv_content_zj_ubb));
        // Both note layouts start their frame animations and are removed once the time has passed.
        assertTrue(((AnimationDrawable) piao.findViewById(R.id.rela_noty_dong).getBackground()).isRunning());
        View award = onScreen().get(0);
        assertEquals("you won", text(award, R.id.tv_contect));
        assertTrue(((AnimationDrawable) award.findViewById(R.id.zj_500_icon_ubb).getBackground()).isRunning());
        idle(30000);
        assertEquals(0, danmu.getChildCount());
    }

    @Test
    public void theBigDanmusImageOpensTheAnchorsRoomOrTheGame() throws Exception {
        // aid names another anchor; clicking the big danmu's image starts a new LookRoomActivity
        // for that anchor with source 3.
        danmu(2, "Gate", ", aid: 2004");
        until(() -> shown.size() == 1);
        idle(10);
        shown.get(0).findViewById(R.id.iv_wukong).performClick();
        until(() -> shadowOf(room).peekNextStartedActivity() != null);
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals("Da Wei", ((ZhuboInfo.AnchorInfo) next.getSerializableExtra(LookRoomActivity.EXTRA_ANCHOR)).name);
        assertEquals(3, next.getIntExtra(LookRoomActivity.EXTRA_SOURCE, 0));

        AppKernelManager.localUser.setManage(240); // a manager switches in place
        shown.get(0).findViewById(R.id.iv_wukong).performClick();
        // The room's anchor text changes in place instead of a new activity opening.
        assertEquals("Da Wei", ((TextView) room.findViewById(R.id.tv_room_anchor)).getText().toString());

        // sg with a gameid makes a game danmu; after the dialog's positive button the game center
        // opens with &gameid=7 at the end and the room finishes.
        danmu(2, "Game", ", sg: true, gameid: 7, gcontent: '%3Ci%3Eplay%3C%2Fi%3E'");
        until(() -> shown.size() == 2);
        assertEquals("play", text(shown.get(1), R.id.tv_contect));
        shown.get(1).findViewById(R.id.iv_wukong).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        next = shadowOf(room).getNextStartedActivity();
        assertEquals(ZhiboWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("href").startsWith(ZhiboContext.GAME_CENTER + "?version="));
        assertTrue(next.getStringExtra("href").endsWith("&gameid=7"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void pausingDropsTheQueuedDanmuResumingPlaysNew() {
        // Six all-room danmu: four take the tracks and two wait.
        for (int i = 1; i <= 6; i++) {
            danmu(1, "A" + i, "");
        }
        idle(10);
        danmu(1, "Pending", "");
        shadowOf(getMainLooper()).runOneTask(); // it is queued, not yet on its way, when the room pauses
        // The final lists show that pausing drops A5, A6 and the danmu pushed while paused, but
        // keeps Pending, which shows after resume and before New.
        controller.pause();
        danmu(1, "Paused", "");
        idle(30000);
        assertEquals(Arrays.asList("A1", "A2", "A3", "A4"), nicks(shown));
        assertEquals(0, danmu.getChildCount());
        controller.resume();
        danmu(1, "New", "");
        idle(10);
        assertEquals(Arrays.asList("A1", "A2", "A3", "A4", "Pending", "New"), nicks(shown));
    }

    private List<String> menu(long uid) {
        // Opens the name menu for uid with an empty nick and 0, and returns its items.
        room.onUserNameClick(uid, "", 0);
        return items();
    }

    private static List<View> views() {
        List<View> views = new ArrayList<>();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        return views;
    }

    /**
     * Walks the tree depth-first, adding each view before its children.
     */
    private static void find(View view, List<View> views) {
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), views);
        }
    }

    private static List<String> items() {
        List<String> items = new ArrayList<>();
        for (View view : views()) {
            // Only views of exactly class TextView with a click listener count as items, which
            // leaves out subclasses such as buttons and edit texts.
            if (view.getClass() == TextView.class && view.hasOnClickListeners()) {
                items.add(((TextView) view).getText().toString());
            }
        }
        return items;
    }

    private static void click(String item) {
        // Clicks the first view of the latest dialog whose text matches and does nothing if none
        // does; here any TextView subclass may match.
        for (View view : views()) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(item)) {
                view.performClick();
                return;
            }
        }
    }

    /** The call the SDK stand-in got, once got. */
    private static List<Object> sent(String call) throws InterruptedException {
        // Waits for the call, keeps its recorded arguments and clears all calls so the next check
        // sees only new ones.
        until(() -> AppKernelManager.baseKernel.last(call) != null);
        List<Object> last = AppKernelManager.baseKernel.last(call);
        AppKernelManager.baseKernel.calls.clear();
        return last;
    }

    private static void users() {
        // Each string is spliced after ai64From, so 3001 gets a nick, 3002 manage 80 and forbit
        // true, 3003 manage 230, and 1001 nothing more.
        String[] users = {"3001, strNickName: 'Fan'", "3002, userLiveInRoom: {manage: 80, forbit: true}",
                "3003, userLiveInRoom: {manage: 230}", "1001"};
        for (String user : users) { // the room tells who is in it with their lines
            push(5560, "{apszContent: 'hi', userLiveInRoom: {}, ai64From: " + user + "}");
        }
    }

    @Test
    public void theMenuListsWhatRoleTargetForbiddenAndMicAllow() throws Exception {
        users();
        AppKernelManager.localUser.setManage(240);
        ListView chat = (ListView) room.findViewById(R.id.lv_room_chat);
        until(() -> chat.getCount() == 4);
        for (int i = 0; i < 4; i++) {
            TextView line = (TextView) chat.getAdapter().getView(i, null, chat);
            // Only Fan's line is tapped, through the first clickable span of its text.
            if (line.getText().toString().contains("Fan")) { // a tap on the name in the chat
                ((Spanned) line.getText()).getSpans(0, line.length(), TextSpanBuild.Clickable.class)[0].onClick(line);
            }
        }
        assertEquals(Arrays.asList("任命管理", "禁言", "踢人", "发消息", "限时踢人"), items());
        // The forbidden 3002 gets the reversed forms of the first two items, 3003 loses the first
        // item, the anchor gains the super tool, and the user's own name gives two items only.
        assertEquals(Arrays.asList("取消管理", "解除禁言", "踢人", "发消息", "限时踢人"), menu(3002));
        assertEquals(Arrays.asList("禁言", "踢人", "发消息", "限时踢人"), menu(3003));
        room.findViewById(R.id.tv_room_anchor).performClick();
        assertEquals(Arrays.asList("禁言", "踢人", "发消息", "限时踢人", "超级工具"), items());
        assertEquals(Arrays.asList("隐身", "超级工具"), menu(1001));
        // A lower level shrinks the menu: at 80 only the first two actions remain, at 220 only the
        // super tool for oneself.
        AppKernelManager.localUser.setManage(80);
        assertEquals(Arrays.asList("禁言", "踢人"), menu(3001));
        AppKernelManager.localUser.setManage(220);
        assertEquals(Arrays.asList("超级工具"), menu(1001));
        // After this message 3001 and 3002 have a pos; at 220 the mic items are all 3001 gets,
        // while at 240 they follow the usual items, and the anchor gets the mute item as well.
        push(5720, "[{uid: 3001, pos: 2, managerMuted: true}, {uid: 3002, pos: 1}, {uid: 2001}]");
        idle(0);
        assertEquals(Arrays.asList("强行下麦", "解除禁声"), menu(3001));
        AppKernelManager.localUser.setManage(240);
        assertEquals(Arrays.asList("取消管理", "解除禁言", "踢人", "发消息", "限时踢人", "强行下麦", "强行禁声"), menu(3002));
        assertEquals(Arrays.asList("禁言", "踢人", "发消息", "限时踢人", "超级工具", "强行禁声"), menu(2001));
        StubApi.login(1002); // a manager's saved login (the room's users are the old login's): its profile gives the level
        // The new login's profile sets the manage level, so the menu is read only after it is
        // non-zero.
        until(() -> AppKernelManager.localUser.getManage() != 0);
        assertEquals(Arrays.asList("任命管理", "禁言", "踢人", "发消息", "限时踢人"), menu(3003));
        assertEquals(Arrays.asList("隐身", "超级工具"), menu(1002)); // not in the room's users yet
    }

    /**
     * Subscribed only inside the last test's try block, so other tests never receive these events.
     */
    @Subscribe
    public void onEvent(EventAudioMic event) {
        micEvent = event;
    }

    @Test
    public void eachItemReachesTheSdkOrPostsItsEvent() throws Exception {
        users();
        AppKernelManager.localUser.setManage(240);
        menu(3001);
        click("禁言");
        // manageUser gets the uid, an action byte, a duration and an empty string; forbidding
        // sends byte 12 with 0.
        assertEquals(Arrays.asList("manageUser", 3001L, (byte) 12, 0, ""), sent("manageUser"));
        menu(3001);
        click("限时踢人");
        ListView times = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picking row 1 of the timed-kick list and confirming sends byte 36 with 60.
        times.performItemClick(times.getAdapter().getView(1, null, times), 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("manageUser", 3001L, (byte) 36, 60, ""), sent("manageUser"));
        menu(3001);
        click("发消息");
        for (View view : views()) {
            // Every EditText in the dialog gets the message text before it is confirmed.
            if (view instanceof EditText) {
                ((EditText) view).setText("hello");
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("sendChat", (byte) 2, 3001L, "", "hello", ""), sent("sendChat"));
        menu(1001);
        click("隐身");
        assertEquals(Arrays.asList("changeHermitState", true), sent("changeHermitState"));

        // 3001 on pos 2 without managerMuted gets the force-mute item rather than the unmute one.
        push(5720, "[{uid: 3001, pos: 2}]");
        idle(0);
        EventBus.getDefault().register(this);
        try {
            menu(3001);
            click("强行禁声");
            // Force mute goes out on the EventBus, not to the kernel, carrying uid 3001, pos 2 and
            // mute true.
            assertEquals(Arrays.asList(3001L, 2, true), Arrays.asList(micEvent.getUid(), micEvent.getMicPos(), micEvent.isMute()));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
