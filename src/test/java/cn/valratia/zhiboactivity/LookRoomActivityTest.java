/*
 * Opens the live room screen for user 1001 against kernels that record their calls, then checks
 * the SDK calls, how chat lines are drawn, gift sending from the bag, and the leave and switch
 * flows. Before each test the user's bag is set, the recorded calls are cleared, and a plain
 * activity launches the room through LookRoomActivity.start. The test waits until the room login
 * was sent and the gift list is loaded, then opens the bag until its list exists. After each test
 * the room is destroyed if still alive, and the test waits for DisConnect. Helpers push messages
 * into the room kernel by id, find chat lines by substring, and read their colour and image spans.
 */
package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import cn.valratia.StubApi;
import cn.valratia.zhiboui.RedShakeDialog;

import com.brirovio.sina.libcommon.logic.JNIAdapter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.AutoSendManager;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.TextSpanBuild;
import com.brirovio.sina.libcommon.utils.VerticalImageSpan;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.chaomoshow.live.R;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import sinashow1android.jroom.KernelCalls;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LookRoomActivityTest {

    private ActivityController<LookRoomActivity> controller;
    private LookRoomActivity room;

    @Before
    public void openRoom() throws Exception {
        StubApi.login(1001);
        // The bag maps gift id to count, and the tests rely on these counts; for example, 3 of the
        // first gift shows as "x3", and 5 of the third gift is sent whole.
        StubApi.server.users.get(1001L).put("bag", new JSONObject("{'1000187': 3, '1000190': 2, '1000201': 5}"));
        // Clearing both kernels' logs makes last() see only calls made during this test.
        for (KernelCalls kernel : Arrays.asList(AppKernelManager.roomKernel, AppKernelManager.baseKernel)) {
            kernel.calls.clear();
        }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LookRoomActivity.start(home, null, anchor("{id: 2001, name: 'Xiao Mei', aud: 1280}"), 1);
        // The room is built from the intent that start recorded, so it carries exactly the extras
        // start writes.
        controller = Robolectric.buildActivity(LookRoomActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        room = controller.get();
        StubApi.await(() -> AppKernelManager.baseKernel.last("loginRoom") != null
                && GiftMananger.getInstance().getGift(1000190) != null);
        // Each poll opens the bag dialog and dismisses it, and the wait ends once its list view
        // exists, so the bag is loaded before a test calls bag().
        StubApi.await(() -> {
            AlertDialog bag = bag();
            bag.dismiss();
            return bag.getListView() != null;
        });
    }

    @After
    public void leave() throws Exception {
        // Skipped when a test has already destroyed the room, as the red-packet test does.
        if (!room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        StubApi.await(() -> AppKernelManager.baseKernel.last("DisConnect") != null);
    }

    private static ZhuboInfo.AnchorInfo anchor(String json) {
        return new Gson().fromJson(json, ZhuboInfo.AnchorInfo.class);
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    /** The chat line holding part, once shown. */
    private Spanned line(final String part) throws Exception {
        // find returns null until the line is shown, so the wait precedes the final read.
        StubApi.await(() -> find(part) != null);
        return find(part);
    }

    private Spanned find(String part) {
        ListView list = (ListView) room.findViewById(R.id.lv_room_chat);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row view is built afresh from the adapter without a convertView, so lines
            // outside the visible area are found too.
            TextView view = (TextView) list.getAdapter().getView(i, null, list);
            if (view.getText().toString().contains(part)) {
                return (Spanned) view.getText();
            }
        }
        return null;
    }

    private int color(Spanned line, String part) {
        int at = line.toString().indexOf(part);
        return line.getSpans(at, at + part.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    private int res(int color) {
        return room.getResources().getColor(color);
    }

    /** The picture of the icon over the line's last character. */
    private int endIcon(Spanned line) {
        // Reads the image spans covering the final character and uses the last one returned.
        VerticalImageSpan[] icon = line.getSpans(line.length() - 1, line.length(), VerticalImageSpan.class);
        return shadowOf(icon[icon.length - 1].getDrawable()).getCreatedFromResId();
    }

    private void push(int msgId, String json) {
        AppKernelManager.roomKernel.receive(msgId, json);
    }

    private AlertDialog bag() {
        room.findViewById(R.id.btn_room_bag).performClick();
        // Every call clicks the bag button again and returns the newest dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void sendFromBag(int index) {
        ListView items = bag().getListView();
        items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
    }

    @Test
    public void joinsTheAnchorsRoomWithTheUsersIdTokenAndLevels() {
        assertEquals("Xiao Mei", text(R.id.tv_room_anchor));
        assertEquals("1280人", text(R.id.tv_room_audience));
        assertEquals(Arrays.asList("Connect", "room2.example.com", 7200), AppKernelManager.baseKernel.last("Connect"));
        List<Object> user = AppKernelManager.roomKernel.last("initUserInfo");
        // Element 0 of a recorded call is its name, so positions 4 and 5 of initUserInfo are the
        // user id and nickname, and 12 to 15 are the levels.
        assertEquals(Arrays.asList(1001L, "Lin Xiaoyu"), user.subList(4, 6));
        assertEquals(Arrays.asList(2, 7, 7, 12), user.subList(12, 16));
        List<Object> login = AppKernelManager.baseKernel.last("loginRoom");
        assertEquals(Arrays.asList(2001, "room2.example.com", 7200), login.subList(1, 4));
        // The token is followed by the anchor id, recorded as a long.
        assertEquals(Arrays.asList("tk1001", 2001L), login.subList(6, 8));
    }

    @Test
    public void roomLinesShowAsTextSpanBuildDrawsThem() throws Exception {
        push(5560, "{byChatType: 0, ai64From: 3001, strNickName: 'Fan', apszContent: '来了', ifEnterRoom: true,"
                + " level: 5, baseLevel: 1, userLiveInRoom: {uid: 3001, identity: 'guizu'}}");
        Spanned enter = line("Fan来了");
        assertEquals(res(R.color.talk_enter_room), color(enter, "来了"));
        push(5555, "{uid: 3001, nick: 'Fan', levelbase: 1, level: 5, content: 'hello', chatToType: 0}");
        Spanned chat = line("Fan：hello");
        // The leading characters carry the two badge image spans, and a trailing space follows the
        // content.
        assertEquals("    Fan：hello ", chat.toString());
        assertEquals(2, chat.getSpans(0, 3, VerticalImageSpan.class).length); // level badge, noble badge
        TextSpanBuild.Clickable[] name = chat.getSpans(0, chat.length(), TextSpanBuild.Clickable.class);
        // The clickable span covers the sender name with its leading space and the full-width
        // colon.
        assertEquals(" Fan：", chat.subSequence(chat.getSpanStart(name[0]), chat.getSpanEnd(name[0])).toString());
        assertEquals(res(R.color.white), color(chat, "hello"));

        push(5555, "{uid: 3001, nick: 'Fan', toId: 1001, content: '@Lin Xiaoyu 在吗', chatToType: 0}");
        // A message sent to the current user (toId 1001) has its @nickname rewritten to the word
        // for "you" and takes the sendtome colour.
        assertEquals(res(R.color.sendtome), color(line("@你  在吗"), "在吗"));

        push(262, "{fromUid: 3001, aszFromName: 'Fan', destUid: 2001, aszDestName: 'Xiao Mei', propId: 1000201,"
                + " propName: '玫瑰', count: 2, secret: 1}");
        Spanned gift = line("系统消息： Fan 送给 Xiao Mei 玫瑰 X2");
        assertEquals(R.drawable.shenmilw, endIcon(gift));
        assertEquals(2, gift.getSpans(0, gift.length(), TextSpanBuild.Clickable.class).length);
        push(262, "{fromUid: 3001, aszFromName: 'Fan', aszDestName: 'Xiao Mei', propId: 1000201, propName: '玫瑰', count: 9}");
        assertEquals(R.drawable.zhibo_default, endIcon(line("玫瑰 X9")));

        // Type -3 is a like line ending in the like icon; types -1 and -2 are system lines in the
        // system colour.
        push(5560, "{byChatType: -3, ai64From: 3001, strNickName: 'Fan', apszContent: '点亮了'}");
        assertEquals(R.drawable.zhibo_like, endIcon(line("Fan 点亮了")));
        push(5560, "{byChatType: -1, apszContent: '欢迎来到直播间'}");
        push(5560, "{byChatType: -2, strNickName: 'Fan', apszContent: '房间公告'}");
        for (String system : new String[]{"欢迎来到直播间", "房间公告"}) {
            Spanned line = line(system);
            // The text is exactly the system content plus one space, so no nickname is shown even
            // for type -2.
            assertEquals(system + " ", line.toString());
            assertEquals(res(R.color.talk_zise_xitongxiaoxi), color(line, system));
        }
    }

    @Test
    public void aChatTypedAndSentReachesTheSdkAs5555AndComesBack() throws Exception {
        ((TextView) room.findViewById(R.id.et_room_chat)).setText("hello room");
        room.findViewById(R.id.btn_room_send).performClick();
        StubApi.await(() -> AppKernelManager.baseKernel.last("sendCommonReq") != null);
        List<Object> sent = AppKernelManager.baseKernel.last("sendCommonReq");
        // Index 1 is the message id, because index 0 holds the call name.
        assertEquals(5555, sent.get(1));
        JSONObject chat = new JSONObject((String) sent.get(2));
        assertEquals("hello room", chat.getString("content"));
        assertEquals(1001, chat.getLong("uid"));
        line("Lin Xiaoyu：hello room");
        // The input field must be cleared after sending.
        assertEquals("", text(R.id.et_room_chat));
    }

    @Test
    public void anAutoSendGiftGoesOverHttpAndOthersToTheSdkAs5690() throws Exception {
        // The first bag gift is sent over HTTP: the server count drops from 3 to 2, no SDK request
        // is made, and the row shows the new count.
        assertEquals("小心心 x3", bag().getListView().getAdapter().getItem(0));
        sendFromBag(0);
        line("Xiao Mei献给了您小心心X1个,价值10");
        assertEquals(2, StubApi.server.users.get(1001L).getJSONObject("bag").getInt("1000187"));
        assertNull(AppKernelManager.baseKernel.last("sendCommonReq"));
        assertEquals("小心心 x2", bag().getListView().getAdapter().getItem(0));

        // The third bag gift goes to the SDK as message 5690, with beibaoNum carrying the whole
        // count of 5.
        sendFromBag(2);
        StubApi.await(() -> AppKernelManager.baseKernel.last("sendCommonReq") != null);
        List<Object> sent = AppKernelManager.baseKernel.last("sendCommonReq");
        assertEquals(5690, sent.get(1));
        JSONObject rq = new JSONObject((String) sent.get(2));
        assertEquals(Arrays.asList(1000201, 2001L, 5), Arrays.asList(rq.getInt("propid"), rq.getLong("destUid"), rq.getInt("beibaoNum")));
    }

    @Test
    public void aBagGiftGotShowsItsLineByTheAutoSendSwitch() throws Exception {
        // With auto-send off, a received bag gift shows a line telling the user to open the bag;
        // once the neutral button turns auto-send on, the next one shows a sent-to-you line
        // instead.
        push(5692, "{propid: 1000189, count: 2}");
        line("恭喜获得棒棒糖X2个，快打开背包看看吧~");
        bag().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        StubApi.await(() -> AutoSendManager.getInstance().isSwitchOn(room));
        assertTrue(AutoSendManager.getInstance().isSwitchOn(room));
        assertEquals(room.getString(R.string.room_auto_send_on), bag().getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        push(5692, "{propid: 1000189, count: 3}");
        line("Xiao Mei献给了您棒棒糖X3个,价值300");
    }

    @Test
    public void aFailedAutoSendShowsTheServersWord() throws Exception {
        // A server-side count of 0 makes the server refuse, and its own message is toasted with no
        // SDK fallback.
        StubApi.server.users.get(1001L).getJSONObject("bag").put("1000190", 0);
        sendFromBag(1);
        StubApi.await(() -> "背包里的礼物不够了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("背包里的礼物不够了", ShadowToast.getTextOfLatestToast());
        assertNull(AppKernelManager.baseKernel.last("sendCommonReq"));

        // route installs a handler that answers with non-JSON and returns the previous route,
        // which finally puts back so that other tests see the normal handler.
        ApiServer.Route send = StubApi.server.route("/beibao/send.html", params -> "<html>busy</html>");
        try {
            sendFromBag(0);
            StubApi.await(() -> "赠送失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("赠送失败", ShadowToast.getTextOfLatestToast());
        } finally {
            StubApi.server.route("/beibao/send.html", send);
        }
    }

    @Test
    public void aRedPacketShakesAndLeavingLogsOut() throws Exception {
        // An empty 5700 body is enough to show the red-packet dialog.
        push(5700, "{}");
        StubApi.await(() -> ShadowDialog.getLatestDialog() instanceof RedShakeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        room.findViewById(R.id.btn_room_close).performClick();
        assertTrue(room.isFinishing());
        controller.pause().stop().destroy();
        StubApi.await(() -> AppKernelManager.baseKernel.last("DisConnect") != null);
        assertEquals(Arrays.asList("DisConnect"), AppKernelManager.baseKernel.last("DisConnect"));
    }

    @Test
    public void switchRoomJoinsTheOtherRoomInPlace() throws Exception {
        push(5560, "{byChatType: -1, apszContent: 'old room'}");
        line("old room");
        // The same activity switches rooms: the chat list is emptied, the new anchor's room is
        // logged in, and Connect goes to the other host and port.
        room.switchRoom(anchor("{id: 2004, name: 'Da Wei', aud: 44}"));
        assertEquals("Da Wei", text(R.id.tv_room_anchor));
        assertEquals(0, ((ListView) room.findViewById(R.id.lv_room_chat)).getCount());
        StubApi.await(() -> ((Integer) 2004).equals(AppKernelManager.baseKernel.last("loginRoom").get(1)));
        assertEquals(Arrays.asList("Connect", "room1.example.com", 7100), AppKernelManager.baseKernel.last("Connect"));
    }

    @Test
    public void afterStopTheAdapterDropsTasksUntilStart() throws Exception {
        JNIAdapter.getInstance().stop();
        try {
            // Sent while the adapter is stopped, this chat must be dropped, not queued.
            JNIAdapter.getInstance().sendChat((byte) 0, "lost", 0, "", "");
        } finally {
            JNIAdapter.getInstance().start();
        }
        JNIAdapter.getInstance().sendChat((byte) 0, "kept", 0, "", "");
        StubApi.await(() -> AppKernelManager.baseKernel.last("sendCommonReq") != null);
        // Exactly one sendCommonReq proves the chat sent while stopped was never delivered after
        // start.
        assertEquals(1, AppKernelManager.baseKernel.calls.stream().filter(c -> c.get(0).equals("sendCommonReq")).count());
        assertTrue(((String) AppKernelManager.baseKernel.last("sendCommonReq").get(2)).contains("kept"));
    }

    @Test
    public void formatCountShortensInChineseAndNot() throws Exception {
        // The private locale field is set through reflection and restored in finally, so other
        // tests keep the original locale.
        Field locale = MultiLanguageUtil.class.getDeclaredField("locale");
        locale.setAccessible(true);
        Object was = locale.get(MultiLanguageUtil.getInstance());
        try {
            locale.set(MultiLanguageUtil.getInstance(), Locale.CHINA);
            // Under the Chinese locale, 12345 / 10000 = 1.2345 shows as "1.2万", while 9999 stays
            // below the threshold unchanged; under US, 12345 / 1000 = 12.345 shows as "12.3k".
            assertEquals("1.2万", AutoSendManager.formatCount(12345));
            assertEquals("9999", AutoSendManager.formatCount(9999));
            locale.set(MultiLanguageUtil.getInstance(), Locale.US);
            assertEquals("12.3k", AutoSendManager.formatCount(12345));
            assertFalse(AutoSendManager.formatCount(10000).contains("万"));
        } finally {
            locale.set(MultiLanguageUtil.getInstance(), was);
        }
    }
}
