/*
 * Shows gift messages in the chat and sends some backpack gifts through an HTTP call. autoSend
 * checks the gift id and backpack count, then posts the send to the bag URL. On a successful
 * answer it posts a balance event, dispatches a gift notice and a bag-remain result through
 * LogicCenter's dispatcher, then shows the sender's message. showGiftReceived picks between two
 * message texts by a per-user switch kept in shared preferences. Messages travel as InfoMsg posts
 * on the default EventBus, with their highlighted parts coloured by ForegroundColorSpan.
 */
package com.brirovio.sina.libcommon.mananger;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.brirovio.sina.libcommon.crs.CrsGiftBeibaoNewResult;
import com.brirovio.sina.libcommon.crs.req.CrsGiftBeibaoNewRQ;
import com.brirovio.sina.libcommon.event.EventTip;
import com.brirovio.sina.libcommon.info.InfoGiftNotify;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.UserPointRet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.sroom.ValueAddedProcess;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eager singleton, created when the class loads. Its switch key reads AppKernelManager.localUser
 * on each use.
 */
public class AutoSendManager {

    private static AutoSendManager instance;

    private AutoSendManager() {
    }

    public static AutoSendManager getInstance() {
        return instance;
    }

    static {
        instance = new AutoSendManager();
    }

    /**
     * Values from 10000 up are shortened to at most one decimal. In Chinese, 12345 becomes 1.2345
     * and prints "1.2万"; otherwise 12345 / 1000 prints "12.3k". Below 10000 the plain number is
     * used, so a non-Chinese 9999 stays "9999".
     */
    public static String formatCount(long totalGiftValue) {
        String ret;
        if (totalGiftValue >= 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            if(MultiLanguageUtil.getInstance().isChinese()){
                ret = decimalFormat.format(totalGiftValue * 1.0 / 10000) + "万";
            }else{
                ret = decimalFormat.format(totalGiftValue * 1.0 / 1000) + "k";
            }
        } else {
            ret = String.valueOf(totalGiftValue);
        }
        return ret;
    }

    /**
     * Builds a message naming the anchor, the gift, the count and the total value. Each
     * highlighted span starts at the builder length taken just before its append. The total is
     * price times count: price 500 and count 30 give 15000, shown as "1.5万" in Chinese. An unknown
     * gift id shows nothing.
     */
    private void showSelfGiftMessage(int giftId, int useCount) {
        ZhiboGift zhiboGift = GiftMananger.getInstance().getGift(giftId);
        if (zhiboGift == null)
            return;

        String valueText = formatCount(zhiboGift != null ? zhiboGift.getGift_price() * useCount : 0);
        SpannableStringBuilder msgBuilder = new SpannableStringBuilder();
        msgBuilder.append(LogicCenter.getInstance().getAnchorName());
        msgBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#96F6EE")), 0, msgBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        msgBuilder.append("献给了您");

        int giftNameStart = msgBuilder.length();
        msgBuilder.append(zhiboGift.getGift_name());
        msgBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#96F6EE")), giftNameStart, msgBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        msgBuilder.append("X");
        int xCountStart = msgBuilder.length();
        msgBuilder.append("" + useCount);
        msgBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#96F6EE")), xCountStart, msgBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        msgBuilder.append("个,价值");

        int valueStart = msgBuilder.length();
        msgBuilder.append(valueText);
        msgBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#96F6EE")), valueStart, msgBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        InfoMsg infoMsg = new InfoMsg((byte) 85, 0L, 0L, "", "", "");
        infoMsg.setShowContent(msgBuilder);
        EventBus.getDefault().post(infoMsg);
    }

    /**
     * With the switch on, the sender-style message is shown. Otherwise a "received" message is
     * built: its gift-name span starts at 4, the length of the fixed prefix, and its count span is
     * measured back from the end by the count's digit length. An unknown gift id ends without
     * posting.
     */
    public void showGiftReceived(Context context, int giftId, int useCount) {
        if (isSwitchOn(context)) {
            showSelfGiftMessage(giftId, useCount);
        } else {
            SpannableStringBuilder msgBuilder = new SpannableStringBuilder();
            msgBuilder.append("恭喜获得");
            ZhiboGift zhiboGift = GiftMananger.getInstance().getGift(giftId);
            if (zhiboGift == null)
                return;
            msgBuilder.append(zhiboGift.getGift_name());
            msgBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#96F6EE")), 4, msgBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            msgBuilder.append("X");
            msgBuilder.append("" + useCount);
            msgBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#96F6EE")), msgBuilder.length() - ("" + useCount).length(), msgBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            msgBuilder.append("个，快打开背包看看吧~");

            InfoMsg infoMsg = new InfoMsg((byte) 85, 0L, 0L, "", "", "");
            infoMsg.setShowContent(msgBuilder);
            EventBus.getDefault().post(infoMsg);
        }
    }

    /**
     * Built on each use, so it follows the user now logged in.
     */
    String switchKey() {
        return "autosend_switch" + AppKernelManager.localUser.getAiUserId();
    }

    /**
     * Stores the opposite of the current value, so each call flips it; a missing entry reads as
     * false.
     */
    public void toggleSwitch(Context context) {
        SharedPreferencedUtils.putBoolean(context, switchKey(), !isSwitchOn(context));
    }

    public int getSwitchState(Context context) {
        if (isSwitchOn(context)) {
            return 1;
        } else {
            return 0;
        }
    }


    /**
     * Needs AppKernelManager.localUser to be set, because switchKey reads its user id.
     */
    public boolean isSwitchOn(Context context) {
        return SharedPreferencedUtils.getBoolean(context, switchKey(), false);
    }

    /**
     * Only these three gift ids are sent by autoSend; any other id returns false.
     */
    public boolean isAutoSendGift(int giftId) {
        if (giftId == 1000190 || giftId == 1000189 || giftId == 1000187)
            return true;
        else
            return false;
    }

    /**
     * Returns true once the request is started. Returns false when the gift id is not an auto-send
     * id or the backpack count is zero. The outcome of the send arrives later, in the listener.
     */
    public boolean autoSend(final CrsGiftBeibaoNewRQ rq) {

        if (AutoSendManager.getInstance().isAutoSendGift(rq.getPropid())) {
            if (rq.getBeibaoNum() != 0) {
                // The sender id, nick and token come from AppKernelManager.localUser, which must
                // be set. The anchor name and room id come from LogicCenter.
                IHttpClient client = IHttpClient.create();
                client.setUrl(
                        ZhiboContext.URL_USER_BAG);
                client.addLongParam("uidsrc", AppKernelManager.localUser.getAiUserId());
                client.addStringParam("nicksrc", AppKernelManager.localUser.getApszNickName());
                client.addLongParam("uidanchor", rq.getDestUid());
                client.addStringParam("nickanchor", LogicCenter.getInstance().getAnchorName());
                client.addIntParam("hid", LogicCenter.getInstance().getRoomId());
                client.addIntParam("prodid", rq.getPropid());
                client.addIntParam("prodcount", rq.getUseCount());
                client.addStringParam("plamid", "1");
                client.addStringParam("token", AppKernelManager.localUser.getToken());
                client.addStringParam("pid", ZhiboContext.PID);
                client.setListener(new URLListner<String>() {
                    @Override
                    public void onData(String data) {
                        try {
                            JSONObject jsonObjectResult = new JSONObject(data);
                            boolean result = jsonObjectResult.optBoolean("result");
                            // On success the steps run in this order: balance event, then gift
                            // notice, then the bag count from the answer's "count" (0 if absent),
                            // then the local message.
                            if (result) {
                                // 发送用户余额信息
                                EventBus.getDefault().post(new UserPointRet());
                                // 发送礼物通知
                                sendGiftNotify(rq);
                                // 发送用户背包信息
                                long count = jsonObjectResult.optLong("count", 0);
                                sendBagRemain(rq, count);
                                showSelfGiftMessage(rq.getPropid(), rq.getUseCount());
                            } else {
                                // On failure the server's "msg" is shown as the tip, with "赠送失败"
                                // as the fallback text.
                                String msg = jsonObjectResult.optString("msg", "赠送失败");
                                EventBus.getDefault().post(new EventTip(msg));
                            }
                        } catch (JSONException e) {
                            // An answer that is not JSON (an error page) is a failed send.
                            EventBus.getDefault().post(new EventTip("赠送失败"));
                        }
                    }

                    @Override
                    public String parse(String line) {
                        return line;
                    }
                });
                client.execute();
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a gift notice from the request, the local user's photo number and nick, and the
     * anchor name. It is dispatched under ValueAddedProcess.MSG_GIFT.
     */
    private void sendGiftNotify(CrsGiftBeibaoNewRQ rq) {
        InfoGiftNotify infoGiftNotify = new InfoGiftNotify(rq.getUid(), AppKernelManager.localUser.getAusPhotoNumber(), rq.getDestUid(), rq.getPropid(), rq.getPropName(), rq.getUseCount(), 1, 0, 0, 0);
        infoGiftNotify.setAszDestName(LogicCenter.getInstance().getAnchorName());
        infoGiftNotify.setAszFromName(AppKernelManager.localUser.getApszNickName());
        LogicCenter.getInstance().getDispatcher().dispatch(ValueAddedProcess.MSG_GIFT, infoGiftNotify, true);
    }

    /**
     * Builds a result with ret 1 and the server's remaining count, narrowed to int. It is
     * dispatched under MSG_BAG_REMAIN so that bag-count listeners get the new value.
     */
    private void sendBagRemain(CrsGiftBeibaoNewRQ rq, long count) {
        CrsGiftBeibaoNewResult rs = new CrsGiftBeibaoNewResult();
        rs.setRet(1);
        rs.setPropid(rq.getPropid());
        rs.setBagremain((int) count);
        // 通知背包剩余数量变化
        LogicCenter.getInstance().getDispatcher().dispatch(ValueAddedProcess.MSG_BAG_REMAIN, rs, true);
    }
}
