/*
 * Runs a viewer's room screen from two inputs: room SDK messages from LogicCenter's dispatcher,
 * registered by id in onCreate, and EventBus events. switchRoom clears the chat and fetches the
 * room address by HTTP. It hands that address to enterRoom, which joins through LogicCenter,
 * loading the user's levels first when logged in. Chat and gift lines are built into spans by
 * TextSpanBuild and come back through handler, which appends them to lines. The bag map is filled
 * from the API, then kept current by bag-remain and gift-got messages.
 */
package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.zhiboactivity.connectmic.ConnectMicLogic;
import cn.valratia.zhiboui.RedShakeDialog;
import cn.valratia.zhiboui.SmallOddsDanmu;
import cn.valratia.zhiboui.UserManagerWrap;
import cn.valratia.zhiboui.ViewDanmuContent;

import com.brirovio.sina.libcommon.crs.CrsGiftBeibaoNewResult;
import com.brirovio.sina.libcommon.crs.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.crs.req.CrsGiftBeibaoNewRQ;
import com.brirovio.sina.libcommon.event.EventTip;
import com.brirovio.sina.libcommon.info.InfoGiftNotify;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.info.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.logic.Dispatcher;
import com.brirovio.sina.libcommon.logic.JNIAdapter;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.AutoSendManager;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.sroom.BaseProcess;
import com.brirovio.sina.libcommon.sroom.MediaProcess;
import com.brirovio.sina.libcommon.sroom.ValueAddedProcess;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.TextSpanBuild;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.chaomoshow.live.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sinashow1android.info.UserLiveInRoom;

/**
 * A viewer's live room: joins the anchor's room through the room SDK, shows its chat, sends chat
 * lines and gifts of the bag, and shows the red packets and super danmu pushed; a tap on a user
 * opens the user menu.
 */
public class LookRoomActivity extends FragmentActivityEx implements TextSpanBuild.IUserNameClick, Dispatcher.Listener {

    public static final String EXTRA_ANCHOR = "anchor";
    public static final String EXTRA_SOURCE = "source";
    /**
     * The dispatcher ids this screen listens for; onMessage has a case for each of them.
     */
    private static final int[] ROOM_MESSAGES = {BaseProcess.MSG_CHAT, BaseProcess.MSG_CLOSED, ValueAddedProcess.MSG_GIFT,
            ValueAddedProcess.MSG_BAG_REMAIN, ValueAddedProcess.MSG_BAG_GIFT_GOT, ValueAddedProcess.MSG_RED_PACKET,
            ValueAddedProcess.MSG_SUPER_DANMU, MediaProcess.MSG_MIC_USERS};

    private ZhuboInfo.AnchorInfo anchor;
    private TextView anchorText;
    private TextView audienceText;
    private EditText chatEdit;
    private ListView chatList;
    /**
     * Backing list of chatAdapter; handler appends to it and switchRoom clears it, each followed
     * by notifyDataSetChanged.
     */
    private final List<InfoMsg> lines = new ArrayList<>();
    private ArrayAdapter<InfoMsg> chatAdapter;
    /** The user's bag: gift id to count, in the API's order. */
    private final Map<Integer, Integer> bag = new LinkedHashMap<>();
    private RedShakeDialog redShakeDialog;
    private ViewDanmuContent danmu;
    private SmallOddsDanmu smallOddsDanmu;
    private final ConnectMicLogic connectMicLogic = new ConnectMicLogic();
    /**
     * Built on the danmu frame; showUserMenu fills it and shows it on each tap on a user.
     */
    private UserManagerWrap userManager;

    /** Takes the chat lines TextSpanBuild has built (what 1001). */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            if (msg.what == 1001) {
                // The handler runs on the main looper, so the list and adapter are changed here
                // only on the main thread.
                lines.add((InfoMsg) msg.obj);
                chatAdapter.notifyDataSetChanged();
            }
        }
    };

    /** Opens the room of anchor; source tells where from (1 a home list, 3 a danmu). */
    public static void start(Activity activity, View sharedView, ZhuboInfo.AnchorInfo anchor, int source) {
        // The anchor must be Serializable: it travels in the intent, and onCreate reads it back
        // with getSerializableExtra.
        activity.startActivity(new Intent(activity, LookRoomActivity.class)
                .putExtra(EXTRA_ANCHOR, anchor).putExtra(EXTRA_SOURCE, source));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.look_room_activity);
        anchorText = (TextView) findViewById(R.id.tv_room_anchor);
        audienceText = (TextView) findViewById(R.id.tv_room_audience);
        chatEdit = (EditText) findViewById(R.id.et_room_chat);
        chatList = (ListView) findViewById(R.id.lv_room_chat);
        // Resource 0 is passed because getView inflates the chat item itself, reusing the recycled
        // TextView when one is given.
        chatAdapter = new ArrayAdapter<InfoMsg>(this, 0, lines) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                TextView text = (TextView) (view != null ? view
                        : getLayoutInflater().inflate(R.layout.look_room_chat_item, parent, false));
                // Assumes each message's content was built as a Spanned by TextSpanBuild before it
                // reached lines.
                TextSpanBuild.setTextWithLinks(LookRoomActivity.this, text, (Spanned) getItem(position).getShowContent());
                return text;
            }
        };
        chatList.setAdapter(chatAdapter);
        findViewById(R.id.btn_room_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChat();
            }
        });
        findViewById(R.id.btn_room_bag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBag();
            }
        });
        findViewById(R.id.btn_room_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        anchorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anchor's user id comes from LogicCenter, that is, from the room joined, not
                // from the anchor extra.
                showUserMenu(LogicCenter.getInstance().getAnchorUserId());
            }
        });
        smallOddsDanmu = new SmallOddsDanmu((TextView) findViewById(R.id.tv_room_small_odds));
        // The danmu view is given the small-odds danmu; both are released in onDestroy.
        danmu = new ViewDanmuContent(this, (RelativeLayout) findViewById(R.id.rl_room_danmu), "", smallOddsDanmu);
        userManager = new UserManagerWrap(this, (FrameLayout) findViewById(R.id.fl_room_danmu));
        // Registered before the first switchRoom, so no room message is missed once joining
        // begins.
        for (int id : ROOM_MESSAGES) {
            LogicCenter.getInstance().getDispatcher().addListener(id, this);
        }
        EventBus.getDefault().register(this);
        // Gift names for the bag dialog come from GiftMananger; an id with no loaded gift shows as
        // its number.
        GiftMananger.getInstance().load();
        loadBag();
        // The anchor extra must be present, since switchRoom reads its name at once.
        switchRoom((ZhuboInfo.AnchorInfo) getIntent().getSerializableExtra(EXTRA_ANCHOR));
    }

    /** Shows anchor's room here in place of the one shown: asks the API for it, then joins it. */
    public void switchRoom(final ZhuboInfo.AnchorInfo anchor) {
        // Set before the request, so the response can tell whether it is still for the current
        // anchor.
        this.anchor = anchor;
        lines.clear();
        chatAdapter.notifyDataSetChanged();
        anchorText.setText(anchor.name);
        audienceText.setText(getString(R.string.room_audience, anchor.aud));
        IHttpClient client = request(ZhiboContext.URL_ROOM_ADDRESS);
        client.addLongParam("anchor_id", anchor.id);
        client.setListener(new URLListner<InfoRoomLocal>() {
            @Override
            public InfoRoomLocal parse(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    // Only code 1 yields a room; any other code, or an unreadable body, gives
                    // null, which onData reports as a closed room.
                    return json.optInt("code") == 1 ? GsonTools.fromJson(json.getString("room"), InfoRoomLocal.class) : null;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onData(InfoRoomLocal room) {
                // Drops late answers: after the screen finishes, or when switchRoom was called
                // again for another anchor in the meantime, compared by identity.
                if (isFinishing() || anchor != LookRoomActivity.this.anchor) {
                    return;
                }
                if (room == null) {
                    ZhiboUIUtils.showToast(LookRoomActivity.this, getString(R.string.room_closed));
                } else {
                    enterRoom(room);
                }
            }
        });
        client.execute();
    }

    /** As switchRoom(anchor); keepDanmu false drops the danmu shown and waiting. */
    public void switchRoom(ZhuboInfo.AnchorInfo anchor, boolean keepDanmu) {
        // Clearing and then resuming empties the danmu queue and leaves it running for the new
        // room.
        if (!keepDanmu) {
            danmu.clearAll();
            danmu.resume();
        }
        // Whatever keepDanmu is, the chat is cleared and the room fetched anew.
        switchRoom(anchor);
    }

    /** A user logs in with their levels, loaded first; a visitor without. */
    private void enterRoom(final InfoRoomLocal room) {
        final InfoLocalUser user = AppKernelManager.localUser;
        // A user id of 0 is taken as a visitor, who joins at once without levels.
        if (user.getAiUserId() == 0) {
            LogicCenter.getInstance().enterRoom(room, anchor.name);
            return;
        }
        // The levels are stored on the local user before joining; if the screen finishes while
        // they load, the room is not joined.
        UserSet.instatnce().loadUserLevel(this, user.getAiUserId(), new UserSet.IUserLevellisnter() {
            @Override
            public void onSuc(UserLevelInfo info) {
                user.setUserLevelInfo(info);
                if (!isFinishing()) {
                    LogicCenter.getInstance().enterRoom(room, anchor.name);
                }
            }
        }, false);
    }

    private IHttpClient request(String url) {
        IHttpClient client = IHttpClient.create();
        client.setUrl(url);
        // Every API call made here carries the local user's id, token and the app pid.
        client.addLongParam("user_id", AppKernelManager.localUser.getAiUserId());
        client.addStringParam("token", AppKernelManager.localUser.getToken());
        client.addStringParam("pid", ZhiboContext.PID);
        return client;
    }

    private void sendChat() {
        // Blank or whitespace-only input sends nothing and leaves the field as it is.
        String text = chatEdit.getText().toString().trim();
        if (!text.isEmpty()) {
            JNIAdapter.getInstance().sendChat((byte) 0, text, 0, "", "");
            chatEdit.setText("");
        }
    }

    private void loadBag() {
        IHttpClient client = request(ZhiboContext.URL_BAG_LIST);
        client.setListener(new URLListner<JSONArray>() {
            @Override
            public JSONArray parse(String body) {
                try {
                    return new JSONObject(body).getJSONArray("list");
                } catch (Exception e) {
                    // A failed parse yields an empty array, so onData clears the bag instead of
                    // keeping old counts.
                    return new JSONArray();
                }
            }

            @Override
            public void onData(JSONArray list) {
                // The bag is rebuilt from scratch; the LinkedHashMap keeps the API's order for the
                // dialog, and a repeated propid keeps its last count.
                bag.clear();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    bag.put(item.optInt("propid"), item.optInt("count"));
                }
            }
        });
        client.execute();
    }

    /** The bag's gifts (a tap sends one to the anchor) and the auto-send switch. */
    private void showBag() {
        // A snapshot of the ids: the dialog's item positions index into it even if the bag changes
        // while the dialog is open.
        final List<Integer> ids = new ArrayList<>(bag.keySet());
        String[] items = new String[ids.size()];
        for (int i = 0; i < items.length; i++) {
            ZhiboGift gift = GiftMananger.getInstance().getGift(ids.get(i));
            // e.g. gift 12 with 3 in the bag and no name from GiftMananger fills the bag item
            // string with "12" and 3.
            items[i] = getString(R.string.room_bag_item, gift == null ? ids.get(i) + "" : gift.getGift_name(), bag.get(ids.get(i)));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.room_bag)
                .setNeutralButton(AutoSendManager.getInstance().isSwitchOn(this) ? R.string.room_auto_send_on
                        : R.string.room_auto_send_off, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AutoSendManager.getInstance().toggleSwitch(LookRoomActivity.this);
                    }
                });
        // An empty bag shows the empty notice rather than an empty list.
        if (ids.isEmpty()) {
            builder.setMessage(R.string.room_bag_empty);
        } else {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendBagGift(ids.get(which));
                }
            });
        }
        builder.show();
    }

    /** One of the bag's gift to the anchor, as request 5690. */
    private void sendBagGift(int giftId) {
        ZhiboGift gift = GiftMananger.getInstance().getGift(giftId);
        CrsGiftBeibaoNewRQ rq = new CrsGiftBeibaoNewRQ(AppKernelManager.localUser.getAiUserId(),
                LogicCenter.getInstance().getAnchorUserId(), giftId, gift == null ? "" : gift.getGift_name(), 1, bag.get(giftId));
        JNIAdapter.getInstance().sendRequestJson(5690, GsonTools.toJson(rq));
    }

    @Override
    public void onMessage(int msgId, Object data) {
        switch (msgId) {
            case BaseProcess.MSG_CHAT:
                // Chat and gift lines are not added directly: TextSpanBuild builds them and hands
                // the result to handler, which appends it.
                TextSpanBuild.buildSpannableAsync(handler, this, (InfoMsg) data, this);
                break;
            case ValueAddedProcess.MSG_GIFT:
                TextSpanBuild.buildSpannableAsync(handler, this, ((InfoGiftNotify) data).toMsg(), this);
                break;
            case ValueAddedProcess.MSG_BAG_REMAIN:
                CrsGiftBeibaoNewResult result = (CrsGiftBeibaoNewResult) data;
                // The room's remainder replaces the count instead of the local count being
                // lowered.
                bag.put(result.getPropid(), result.getBagremain());
                break;
            case ValueAddedProcess.MSG_BAG_GIFT_GOT:
                JSONObject got = (JSONObject) data;
                int giftId = got.optInt("propid");
                // Adds to any count already held; e.g. 2 held and 3 got gives 5, or 3 when the
                // gift was absent.
                bag.put(giftId, got.optInt("count") + (bag.containsKey(giftId) ? bag.get(giftId) : 0));
                AutoSendManager.getInstance().showGiftReceived(this, giftId, got.optInt("count"));
                break;
            case ValueAddedProcess.MSG_RED_PACKET:
                // Created once and reused for every later red packet.
                if (redShakeDialog == null) {
                    redShakeDialog = new RedShakeDialog(this, R.style.red_shake_dialog);
                }
                redShakeDialog.show();
                break;
            case ValueAddedProcess.MSG_SUPER_DANMU:
                danmu.addDanmu((CrsSuperDanmuBroadcast) data);
                break;
            case MediaProcess.MSG_MIC_USERS:
                connectMicLogic.onMicUsers((String) data);
                break;
            case BaseProcess.MSG_CLOSED:
                ZhiboUIUtils.showToast(this, getString(R.string.room_closed));
                // The room closing ends the screen; onDestroy then releases everything.
                finish();
                break;
        }
    }

    /** The lines built already (85), as the gift notices of AutoSendManager. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InfoMsg msg) {
        // Goes through the same build and handler path as room chat.
        TextSpanBuild.buildSpannableAsync(handler, this, msg, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventTip tip) {
        ZhiboUIUtils.showToast(this, tip.msg);
    }

    /** A tap on a user's name in the chat. */
    @Override
    public void onUserNameClick(long userId, String userName, int type) {
        // The menu depends only on who the user is, so the name and type are not passed on.
        showUserMenu(userId);
    }

    /**
     * The menu of what the local user may do to userId: by the local user's manage level and the
     * one the room tells of userId, in the anchor's room.
     */
    private void showUserMenu(long userId) {
        // A user missing from the room's user map counts as manage level 0.
        UserLiveInRoom user = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
        userManager.showUserMenu(this, GuizuUtil.getInstance(this).getManageLevel(AppKernelManager.localUser.getManage()),
                user == null ? 0 : user.getManage(), userId, LogicCenter.getInstance().getAnchorUserId());
        userManager.showDialog();
    }

    public ConnectMicLogic getConnectMicLogic() {
        return connectMicLogic;
    }

    /** While the room is not seen, the danmu pushed and those waiting to show are dropped. */
    @Override
    protected void onPause() {
        // Cleared before the superclass pause; onResume restarts the danmu.
        danmu.clearAll();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        danmu.resume();
    }

    /** Leaving the room logs out of it. */
    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate, so no message or event reaches views that are
        // gone.
        LogicCenter.getInstance().getDispatcher().removeListener(this);
        EventBus.getDefault().unregister(this);
        // Drops built lines still queued, so none reach the adapter after destroy.
        handler.removeCallbacksAndMessages(null);
        danmu.release();
        smallOddsDanmu.release();
        if (redShakeDialog != null && redShakeDialog.isShowing()) {
            redShakeDialog.dismiss();
        }
        JNIAdapter.getInstance().closeConnection(true);
        super.onDestroy();
    }
}
