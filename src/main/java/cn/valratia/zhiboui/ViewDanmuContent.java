/*
 * Queues incoming barrage broadcasts and shows them, one per slot, on up to four horizontal tracks
 * of a shared RelativeLayout, sliding each across the screen in two animation stages. addDanmu
 * puts a broadcast in pendingQueue and posts message 1. The handler passes the highest-priority
 * pending item to enqueueBroadcast, which may preload the sender's avatar before adding the item
 * to readyQueue and posting message 2. Message 2 picks a ready item, takes a free ShowInfo slot
 * and a free track, inflates and binds a layout chosen by the item's distype, and starts an entry
 * slide to a centred x; that slide's listener starts a delayed exit slide, whose end frees the
 * slot and posts message 2 again. clearAll, resume and release control this flow through the
 * shared paused flag and the handler.
 */
package cn.valratia.zhiboui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.sgame.SGameLogicWrap;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.ZhiboWebActivity;

import com.chaomoshow.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirovio.sina.libcommon.crs.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.LogUtil;
import com.brirovio.sina.libcommon.utils.UtilUserLevel;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.widget.AnimationDrawablePlay;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import com.brirovio.sina.libcommon.widget.TextViewEx2;
import com.brirovio.sina.libcommon.zhiboentity.ILoadAnchorListener;
import com.brirovio.sina.libcommon.zhiboentity.OpAnchorInfo;
import com.brirovio.sina.libcommon.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Two view tags carry state between methods. The root FrameLayout's tag holds the
 * AnimationDrawablePlay array of looping frame players, which resetSlot stops. The tv_contect
 * view's tag holds the latest ObjectAnimator of the item, which clearAll ends.
 */
public class ViewDanmuContent {
    /**
     * One ShowInfo per display slot. The length of 4 caps how many broadcasts can be on screen at
     * once, and allocateSlot scans the slots in order, so lower indexes are reused first.
     */
    private final ShowInfo[] showInfos = new ShowInfo[4];
    /**
     * Holds broadcasts accepted while not paused that have not yet been handed on. Message 1
     * drains it one item per message, in priority order. clearAll leaves it intact, so resume can
     * restart from it.
     */
    private final List<CrsSuperDanmuBroadcast> pendingQueue;
    /**
     * Holds broadcasts whose avatar is loaded, or not needed, and that are waiting for a slot and
     * a track. An item stays here when tryShowDanmu fails and is retried on a later message 2.
     * clearAll empties it.
     */
    private final List<CrsSuperDanmuBroadcast> readyQueue;
    private final Context context;
    /**
     * Created on first use by loadAnchorThenOpen and reused for every later anchor lookup.
     */
    private OpAnchorInfo anchorInfo;
    /**
     * Set by clearAll and cleared by resume. While it is set, addDanmu drops new broadcasts,
     * handler messages are ignored, and finished avatar loads discard their broadcast.
     */
    public boolean paused;
    /**
     * Receives every broadcast whose isSmall500 is true; those broadcasts never enter the queues
     * here.
     */
    private SmallOddsDanmu smallOddsDanmu;
    // what 1: move the next pending broadcast towards display; what 2: try to show the next ready broadcast
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // While paused nothing moves on; resume starts the pending items again.
            if (paused) return false;
            int flag = msg.what;
            if (flag == 1) {
                // pickNextIndex returns 0 without reading an element when the list is empty, so
                // the size check below still guards the get.
                int pick = pickNextIndex(pendingQueue);
                if (pendingQueue.size() == 0) return false;
                CrsSuperDanmuBroadcast broadcast = pendingQueue.get(pick);
                // Exactly one pending item moves per message 1. The message 2 that
                // enqueueBroadcast posts, and message 2 falling back to message 1 when readyQueue
                // is empty, keep the chain going until pendingQueue is empty.
                pendingQueue.remove(pick);
                enqueueBroadcast(broadcast);
            } else if (flag == 2) {
                if (readyQueue.size() > 0) {
                    int pick = pickNextIndex(readyQueue);
                    CrsSuperDanmuBroadcast broadcast = readyQueue.get(pick);
                    // The item is removed only when a slot and a track were obtained. Otherwise it
                    // stays where it is, and the next message 2, posted when a shown item finishes
                    // or another item becomes ready, tries again.
                    if (tryShowDanmu(broadcast)) {
                        readyQueue.remove(pick);
                    }
                } else if (pendingQueue.size() > 0) {
                    handler.sendEmptyMessage(1);
                }
            }
            // Returning false lets the Handler fall through to its own handleMessage. That method
            // does nothing, since this Handler is not subclassed.
            return false;
        }
    });

    /**
     * Frame resources for the background of a big barrage in bindBigDanmu: 60 frames, indexed 0 to
     * 59, played in order by AnimationDrawablePlay.
     */
    int[] bgFrames = new int[]{R.drawable.icon_jdy_bg_0, R.drawable.icon_jdy_bg_1, R.drawable.icon_jdy_bg_2, R.drawable.icon_jdy_bg_3, R.drawable.icon_jdy_bg_4, R.drawable.icon_jdy_bg_5
            , R.drawable.icon_jdy_bg_6, R.drawable.icon_jdy_bg_7, R.drawable.icon_jdy_bg_8, R.drawable.icon_jdy_bg_9, R.drawable.icon_jdy_bg_10, R.drawable.icon_jdy_bg_11
            , R.drawable.icon_jdy_bg_12, R.drawable.icon_jdy_bg_13, R.drawable.icon_jdy_bg_14, R.drawable.icon_jdy_bg_15, R.drawable.icon_jdy_bg_16, R.drawable.icon_jdy_bg_17
            , R.drawable.icon_jdy_bg_18, R.drawable.icon_jdy_bg_19, R.drawable.icon_jdy_bg_20, R.drawable.icon_jdy_bg_21, R.drawable.icon_jdy_bg_22, R.drawable.icon_jdy_bg_23
            , R.drawable.icon_jdy_bg_24, R.drawable.icon_jdy_bg_25, R.drawable.icon_jdy_bg_26, R.drawable.icon_jdy_bg_27, R.drawable.icon_jdy_bg_28, R.drawable.icon_jdy_bg_29
            , R.drawable.icon_jdy_bg_30, R.drawable.icon_jdy_bg_31, R.drawable.icon_jdy_bg_32, R.drawable.icon_jdy_bg_33, R.drawable.icon_jdy_bg_34, R.drawable.icon_jdy_bg_35
            , R.drawable.icon_jdy_bg_36, R.drawable.icon_jdy_bg_37, R.drawable.icon_jdy_bg_38, R.drawable.icon_jdy_bg_39, R.drawable.icon_jdy_bg_40, R.drawable.icon_jdy_bg_41
            , R.drawable.icon_jdy_bg_42, R.drawable.icon_jdy_bg_43, R.drawable.icon_jdy_bg_44, R.drawable.icon_jdy_bg_45, R.drawable.icon_jdy_bg_46, R.drawable.icon_jdy_bg_47
            , R.drawable.icon_jdy_bg_48, R.drawable.icon_jdy_bg_49, R.drawable.icon_jdy_bg_50, R.drawable.icon_jdy_bg_51, R.drawable.icon_jdy_bg_52, R.drawable.icon_jdy_bg_53
            , R.drawable.icon_jdy_bg_54, R.drawable.icon_jdy_bg_55, R.drawable.icon_jdy_bg_56, R.drawable.icon_jdy_bg_57, R.drawable.icon_jdy_bg_58, R.drawable.icon_jdy_bg_59};
    /**
     * Sixty frames for the iv_wukong image of a big barrage whose isSG is false.
     */
    int[] wkFrames = new int[]{R.drawable.icon_jdy_wk_0, R.drawable.icon_jdy_wk_1, R.drawable.icon_jdy_wk_2, R.drawable.icon_jdy_wk_3, R.drawable.icon_jdy_wk_4
            , R.drawable.icon_jdy_wk_5, R.drawable.icon_jdy_wk_6, R.drawable.icon_jdy_wk_7, R.drawable.icon_jdy_wk_8, R.drawable.icon_jdy_wk_9
            , R.drawable.icon_jdy_wk_10, R.drawable.icon_jdy_wk_11, R.drawable.icon_jdy_wk_12, R.drawable.icon_jdy_wk_13, R.drawable.icon_jdy_wk_14
            , R.drawable.icon_jdy_wk_15, R.drawable.icon_jdy_wk_16, R.drawable.icon_jdy_wk_17, R.drawable.icon_jdy_wk_18, R.drawable.icon_jdy_wk_19
            , R.drawable.icon_jdy_wk_20, R.drawable.icon_jdy_wk_21, R.drawable.icon_jdy_wk_22, R.drawable.icon_jdy_wk_23, R.drawable.icon_jdy_wk_24
            , R.drawable.icon_jdy_wk_25, R.drawable.icon_jdy_wk_26, R.drawable.icon_jdy_wk_27, R.drawable.icon_jdy_wk_28, R.drawable.icon_jdy_wk_29
            , R.drawable.icon_jdy_wk_30, R.drawable.icon_jdy_wk_31, R.drawable.icon_jdy_wk_32, R.drawable.icon_jdy_wk_33, R.drawable.icon_jdy_wk_34
            , R.drawable.icon_jdy_wk_35, R.drawable.icon_jdy_wk_36, R.drawable.icon_jdy_wk_37, R.drawable.icon_jdy_wk_38, R.drawable.icon_jdy_wk_39
            , R.drawable.icon_jdy_wk_40, R.drawable.icon_jdy_wk_41, R.drawable.icon_jdy_wk_42, R.drawable.icon_jdy_wk_43, R.drawable.icon_jdy_wk_44
            , R.drawable.icon_jdy_wk_45, R.drawable.icon_jdy_wk_46, R.drawable.icon_jdy_wk_47, R.drawable.icon_jdy_wk_48, R.drawable.icon_jdy_wk_49
            , R.drawable.icon_jdy_wk_50, R.drawable.icon_jdy_wk_51, R.drawable.icon_jdy_wk_52, R.drawable.icon_jdy_wk_53, R.drawable.icon_jdy_wk_54
            , R.drawable.icon_jdy_wk_55, R.drawable.icon_jdy_wk_56, R.drawable.icon_jdy_wk_57, R.drawable.icon_jdy_wk_58, R.drawable.icon_jdy_wk_59};
    /**
     * Sixty-one frames, numbered from 1, used instead of wkFrames when the big barrage's isSG is
     * true.
     */
    int[] wkBgFrames = new int[]{R.drawable.icon_jdy_wk_bg_1, R.drawable.icon_jdy_wk_bg_2, R.drawable.icon_jdy_wk_bg_3, R.drawable.icon_jdy_wk_bg_4
            , R.drawable.icon_jdy_wk_bg_5, R.drawable.icon_jdy_wk_bg_6, R.drawable.icon_jdy_wk_bg_7, R.drawable.icon_jdy_wk_bg_8
            , R.drawable.icon_jdy_wk_bg_9, R.drawable.icon_jdy_wk_bg_10, R.drawable.icon_jdy_wk_bg_11, R.drawable.icon_jdy_wk_bg_12
            , R.drawable.icon_jdy_wk_bg_13, R.drawable.icon_jdy_wk_bg_14, R.drawable.icon_jdy_wk_bg_15, R.drawable.icon_jdy_wk_bg_16
            , R.drawable.icon_jdy_wk_bg_17, R.drawable.icon_jdy_wk_bg_18, R.drawable.icon_jdy_wk_bg_19, R.drawable.icon_jdy_wk_bg_20
            , R.drawable.icon_jdy_wk_bg_21, R.drawable.icon_jdy_wk_bg_22, R.drawable.icon_jdy_wk_bg_23, R.drawable.icon_jdy_wk_bg_24
            , R.drawable.icon_jdy_wk_bg_25, R.drawable.icon_jdy_wk_bg_26, R.drawable.icon_jdy_wk_bg_27, R.drawable.icon_jdy_wk_bg_28
            , R.drawable.icon_jdy_wk_bg_29, R.drawable.icon_jdy_wk_bg_30, R.drawable.icon_jdy_wk_bg_31, R.drawable.icon_jdy_wk_bg_32
            , R.drawable.icon_jdy_wk_bg_33, R.drawable.icon_jdy_wk_bg_34, R.drawable.icon_jdy_wk_bg_35, R.drawable.icon_jdy_wk_bg_36
            , R.drawable.icon_jdy_wk_bg_37, R.drawable.icon_jdy_wk_bg_38, R.drawable.icon_jdy_wk_bg_39, R.drawable.icon_jdy_wk_bg_40
            , R.drawable.icon_jdy_wk_bg_41, R.drawable.icon_jdy_wk_bg_42, R.drawable.icon_jdy_wk_bg_43, R.drawable.icon_jdy_wk_bg_44
            , R.drawable.icon_jdy_wk_bg_45, R.drawable.icon_jdy_wk_bg_46, R.drawable.icon_jdy_wk_bg_47, R.drawable.icon_jdy_wk_bg_48
            , R.drawable.icon_jdy_wk_bg_49, R.drawable.icon_jdy_wk_bg_50, R.drawable.icon_jdy_wk_bg_51, R.drawable.icon_jdy_wk_bg_52
            , R.drawable.icon_jdy_wk_bg_53, R.drawable.icon_jdy_wk_bg_54, R.drawable.icon_jdy_wk_bg_55, R.drawable.icon_jdy_wk_bg_56
            , R.drawable.icon_jdy_wk_bg_57, R.drawable.icon_jdy_wk_bg_58, R.drawable.icon_jdy_wk_bg_59, R.drawable.icon_jdy_wk_bg_60
            , R.drawable.icon_jdy_wk_bg_61};
    /**
     * Sixty frames for the iv_danmu_award bar of a distype 4 item that is not isMiddle500. They
     * are started together with fireFrames.
     */
    int[] barFrames = new int[]{R.drawable.tiao_500_0, R.drawable.tiao_500_1, R.drawable.tiao_500_2, R.drawable.tiao_500_3, R.drawable.tiao_500_4, R.drawable.tiao_500_5
            , R.drawable.tiao_500_6, R.drawable.tiao_500_7, R.drawable.tiao_500_8, R.drawable.tiao_500_9, R.drawable.tiao_500_10
            , R.drawable.tiao_500_11, R.drawable.tiao_500_12, R.drawable.tiao_500_13, R.drawable.tiao_500_14, R.drawable.tiao_500_15
            , R.drawable.tiao_500_16, R.drawable.tiao_500_17, R.drawable.tiao_500_18, R.drawable.tiao_500_19, R.drawable.tiao_500_20
            , R.drawable.tiao_500_21, R.drawable.tiao_500_22, R.drawable.tiao_500_23, R.drawable.tiao_500_24, R.drawable.tiao_500_25
            , R.drawable.tiao_500_26, R.drawable.tiao_500_27, R.drawable.tiao_500_28, R.drawable.tiao_500_29, R.drawable.tiao_500_30
            , R.drawable.tiao_500_31, R.drawable.tiao_500_32, R.drawable.tiao_500_33, R.drawable.tiao_500_34, R.drawable.tiao_500_35
            , R.drawable.tiao_500_36, R.drawable.tiao_500_37, R.drawable.tiao_500_38, R.drawable.tiao_500_39, R.drawable.tiao_500_40
            , R.drawable.tiao_500_41, R.drawable.tiao_500_42, R.drawable.tiao_500_43, R.drawable.tiao_500_44, R.drawable.tiao_500_45
            , R.drawable.tiao_500_46, R.drawable.tiao_500_47, R.drawable.tiao_500_48, R.drawable.tiao_500_49, R.drawable.tiao_500_50
            , R.drawable.tiao_500_51, R.drawable.tiao_500_52, R.drawable.tiao_500_53, R.drawable.tiao_500_54, R.drawable.tiao_500_55
            , R.drawable.tiao_500_56, R.drawable.tiao_500_57, R.drawable.tiao_500_58, R.drawable.tiao_500_59};
    /**
     * Sixty frames for iv_500x_fire. They play only alongside barFrames.
     */
    int[] fireFrames = new int[]{R.drawable.huo_500_0, R.drawable.huo_500_1, R.drawable.huo_500_2, R.drawable.huo_500_3
            , R.drawable.huo_500_4, R.drawable.huo_500_5, R.drawable.huo_500_6, R.drawable.huo_500_7
            , R.drawable.huo_500_8, R.drawable.huo_500_9, R.drawable.huo_500_10, R.drawable.huo_500_11
            , R.drawable.huo_500_12, R.drawable.huo_500_13, R.drawable.huo_500_14, R.drawable.huo_500_15
            , R.drawable.huo_500_16, R.drawable.huo_500_17, R.drawable.huo_500_18, R.drawable.huo_500_19
            , R.drawable.huo_500_20, R.drawable.huo_500_21, R.drawable.huo_500_22, R.drawable.huo_500_23
            , R.drawable.huo_500_24, R.drawable.huo_500_25, R.drawable.huo_500_26, R.drawable.huo_500_27
            , R.drawable.huo_500_28, R.drawable.huo_500_29, R.drawable.huo_500_30, R.drawable.huo_500_31
            , R.drawable.huo_500_32, R.drawable.huo_500_33, R.drawable.huo_500_34, R.drawable.huo_500_35
            , R.drawable.huo_500_36, R.drawable.huo_500_37, R.drawable.huo_500_38, R.drawable.huo_500_39
            , R.drawable.huo_500_40, R.drawable.huo_500_41, R.drawable.huo_500_42, R.drawable.huo_500_43
            , R.drawable.huo_500_44, R.drawable.huo_500_45, R.drawable.huo_500_46, R.drawable.huo_500_47
            , R.drawable.huo_500_48, R.drawable.huo_500_49, R.drawable.huo_500_50, R.drawable.huo_500_51
            , R.drawable.huo_500_52, R.drawable.huo_500_53, R.drawable.huo_500_54, R.drawable.huo_500_55
            , R.drawable.huo_500_56, R.drawable.huo_500_57, R.drawable.huo_500_58, R.drawable.huo_500_59};
    /**
     * Fifty frames, numbered from 1, for iv_danmu_award_normal when isMiddle500 is true.
     */
    int[] normalFrames = new int[]{R.drawable.cion_normal500s1, R.drawable.cion_normal500s2, R.drawable.cion_normal500s3, R.drawable.cion_normal500s4, R.drawable.cion_normal500s5
            , R.drawable.cion_normal500s6, R.drawable.cion_normal500s7, R.drawable.cion_normal500s8, R.drawable.cion_normal500s9, R.drawable.cion_normal500s10
            , R.drawable.cion_normal500s11, R.drawable.cion_normal500s12, R.drawable.cion_normal500s13, R.drawable.cion_normal500s14, R.drawable.cion_normal500s15
            , R.drawable.cion_normal500s16, R.drawable.cion_normal500s17, R.drawable.cion_normal500s18, R.drawable.cion_normal500s19, R.drawable.cion_normal500s20
            , R.drawable.cion_normal500s21, R.drawable.cion_normal500s22, R.drawable.cion_normal500s23, R.drawable.cion_normal500s24, R.drawable.cion_normal500s25
            , R.drawable.cion_normal500s26, R.drawable.cion_normal500s27, R.drawable.cion_normal500s28, R.drawable.cion_normal500s29, R.drawable.cion_normal500s30
            , R.drawable.cion_normal500s31, R.drawable.cion_normal500s32, R.drawable.cion_normal500s33, R.drawable.cion_normal500s34, R.drawable.cion_normal500s35
            , R.drawable.cion_normal500s36, R.drawable.cion_normal500s37, R.drawable.cion_normal500s38, R.drawable.cion_normal500s39, R.drawable.cion_normal500s40
            , R.drawable.cion_normal500s41, R.drawable.cion_normal500s42, R.drawable.cion_normal500s43, R.drawable.cion_normal500s44, R.drawable.cion_normal500s45
            , R.drawable.cion_normal500s46, R.drawable.cion_normal500s47, R.drawable.cion_normal500s48, R.drawable.cion_normal500s49, R.drawable.cion_normal500s50};
    /**
     * Seventy-five frames for iv_danmu_all_room, played by bindUserItem for distype 1 items.
     */
    int[] allRoomFrames = new int[]{R.drawable.icon_allroom_0, R.drawable.icon_allroom_1, R.drawable.icon_allroom_2, R.drawable.icon_allroom_3, R.drawable.icon_allroom_4, R.drawable.icon_allroom_5
            , R.drawable.icon_allroom_6, R.drawable.icon_allroom_7, R.drawable.icon_allroom_8, R.drawable.icon_allroom_9, R.drawable.icon_allroom_10, R.drawable.icon_allroom_11
            , R.drawable.icon_allroom_12, R.drawable.icon_allroom_13, R.drawable.icon_allroom_14, R.drawable.icon_allroom_15, R.drawable.icon_allroom_16, R.drawable.icon_allroom_17
            , R.drawable.icon_allroom_18, R.drawable.icon_allroom_19, R.drawable.icon_allroom_20, R.drawable.icon_allroom_21, R.drawable.icon_allroom_22, R.drawable.icon_allroom_23
            , R.drawable.icon_allroom_24, R.drawable.icon_allroom_25, R.drawable.icon_allroom_26, R.drawable.icon_allroom_27, R.drawable.icon_allroom_28, R.drawable.icon_allroom_29
            , R.drawable.icon_allroom_30, R.drawable.icon_allroom_31, R.drawable.icon_allroom_32, R.drawable.icon_allroom_33, R.drawable.icon_allroom_34, R.drawable.icon_allroom_35
            , R.drawable.icon_allroom_36, R.drawable.icon_allroom_37, R.drawable.icon_allroom_38, R.drawable.icon_allroom_39, R.drawable.icon_allroom_40, R.drawable.icon_allroom_41
            , R.drawable.icon_allroom_42, R.drawable.icon_allroom_43, R.drawable.icon_allroom_44, R.drawable.icon_allroom_45, R.drawable.icon_allroom_46, R.drawable.icon_allroom_47
            , R.drawable.icon_allroom_48, R.drawable.icon_allroom_49, R.drawable.icon_allroom_50, R.drawable.icon_allroom_51, R.drawable.icon_allroom_52, R.drawable.icon_allroom_53
            , R.drawable.icon_allroom_54, R.drawable.icon_allroom_55, R.drawable.icon_allroom_56, R.drawable.icon_allroom_57, R.drawable.icon_allroom_58, R.drawable.icon_allroom_59
            , R.drawable.icon_allroom_60, R.drawable.icon_allroom_61, R.drawable.icon_allroom_62, R.drawable.icon_allroom_63, R.drawable.icon_allroom_64, R.drawable.icon_allroom_65
            , R.drawable.icon_allroom_66, R.drawable.icon_allroom_67, R.drawable.icon_allroom_68, R.drawable.icon_allroom_69, R.drawable.icon_allroom_70, R.drawable.icon_allroom_71
            , R.drawable.icon_allroom_72, R.drawable.icon_allroom_73, R.drawable.icon_allroom_74};
    /**
     * The container that every slot layout is added to. It is held softly; resetSlot and the fromX
     * calculation in showDanmu read it without a null check.
     */
    SoftReference<RelativeLayout> layoutRef;

    /**
     * getScreenWidth casts the context to Activity, so the context must be one. The click paths
     * additionally need a LookRoomActivity. The container is brought to the front so that barrages
     * draw above its siblings.
     */
    public ViewDanmuContent(Context context, RelativeLayout layout, String type, SmallOddsDanmu smallOdds) {
        layoutRef = new SoftReference<>(layout);
        // get() cannot return null here, because the layout parameter still holds the container
        // strongly.
        layoutRef.get().bringToFront();
        pendingQueue = new ArrayList<>();
        readyQueue = new ArrayList<>();
        this.context = context;
        // Slots are created once and reused. Afterwards only their layout, busy flag, state and
        // track change.
        for (int i = 0; i < showInfos.length; i++) {
            showInfos[i] = new ShowInfo();
        }
        this.smallOddsDanmu = smallOdds;
    }

    /**
     * True for distype 0 items whose system note type is 3, 4, 6 or 100, the same set for which
     * allocateSlot inflates zhibo_xitong_ubb_danmu. SelfAnimatorLisnter uses it to send those
     * items through the hold-and-scroll path instead of an immediate exit. The type != 2 test is
     * already implied by the list of types.
     */
    private static boolean isSystemNoteBarrage(CrsSuperDanmuBroadcast broadcast) {
        return broadcast.getDistype() == 0 && broadcast.getCrsSystemNote() != null
                && broadcast.getCrsSystemNote().getType() != 2
                && (broadcast.getCrsSystemNote().getType() == 3 || broadcast.getCrsSystemNote().getType() == 4 || broadcast.getCrsSystemNote().getType() == 6 || broadcast.getCrsSystemNote().getType() == 100);
    }

    /**
     * Called from SelfAnimatorLisnter.onAnimationStart when the entry slide begins. Only system
     * note types 2, 3, 4, 6 and 100 start anything here. Each of these starts an AnimationDrawable
     * background, so the matching layout must provide one. The other branches reach public methods
     * with empty bodies, or onPlayHook, which is also empty, so those branches only have an effect
     * in a subclass that overrides them.
     */
    public void onShowStart(FrameLayout layout, CrsSuperDanmuBroadcast broadcast, int measuredWidth) {
        switch (broadcast.getDistype()) {
            case 0: // 系统弹幕
                if (broadcast.getCrsSystemNote() != null) {
                    switch (broadcast.getCrsSystemNote().getType()) {
                        case 2:
                            startSystemNoteAnim(layout, broadcast, measuredWidth);
                            break;
                        case 3:
                        case 4:
                        case 6:
                        case 100:
                            startAwardAnim(layout, broadcast, measuredWidth);
                            break;
                    }
                }
                break;
            case 1: // 全服弹幕
                onAllRoomStart(layout, broadcast);
                break;
            case 2: // 大弹幕
                startBigDanmu(layout, broadcast);
                break;
            case 3: // 房间内弹幕
                onRoomDanmuStart(layout, broadcast);
                break;
            case 4: // 中奖弹幕
                onBigDanmuStart(layout, broadcast, measuredWidth);
                break;
        }
    }

    public void onBigDanmuStart(FrameLayout layout, CrsSuperDanmuBroadcast broadcast, int measuredWidth) {
    }

    /**
     * Mirror of onShowStart. onShowFinished calls it just before resetSlot detaches the layout, so
     * each stop method still finds its views.
     */
    public void onShowEnd(FrameLayout layout, CrsSuperDanmuBroadcast broadcast) {
        switch (broadcast.getDistype()) {
            case 0: // 系统弹幕
                if (broadcast.getCrsSystemNote() != null) {
                    switch (broadcast.getCrsSystemNote().getType()) {
                        case 2:
                            stopSystemNoteAnim(layout, broadcast);
                            break;
                        case 3:
                        case 4:
                        case 6:
                        case 100:
                            stopAwardAnim(layout, broadcast);
                            break;
                    }
                }
                break;
            case 1: // 全服弹幕
                onAllRoomEnd(layout, broadcast);
                break;
            case 2: // 大弹幕
                stopBigDanmu(layout, broadcast);
                break;
            case 3: // 房间内弹幕
                onRoomDanmuHide(layout, broadcast);
                break;
            case 4: // 中奖弹幕
                onBigDanmuEnd(layout, broadcast);
                break;
        }
    }

    public void onRoomDanmuStart(FrameLayout layout, CrsSuperDanmuBroadcast broadcast) {
    }

    private void onRoomDanmuHide(FrameLayout layout, CrsSuperDanmuBroadcast broadcast) {
    }

    public void onBigDanmuEnd(FrameLayout layout, CrsSuperDanmuBroadcast broadcast) {
    }

    public void onAllRoomStart(FrameLayout layout, CrsSuperDanmuBroadcast broadcast) {
    }

    public void onAllRoomEnd(FrameLayout layout, CrsSuperDanmuBroadcast broadcast) {
    }

    /**
     * Binds the avatar, rank, level, nickname and message shared by the distype 1 and distype 3
     * layouts. bindContent passes isSystem as true only for distype 3, which gets the GuizuUtil
     * head background; false means distype 1, which starts the allRoomFrames animation. Always
     * returns 0, so showDanmu falls back to the measured width.
     */
    public float bindUserItem(FrameLayout layout, CrsSuperDanmuBroadcast broadcast, boolean isSystem) {
        ImageView userImage = (ImageView) layout.findViewById(R.id.user_head_image);
        String photo = BitmapUtil.getAvatarUrl(broadcast.getFid(), broadcast.getFpnum());
        // Reads the avatar synchronously from the image loader's disk cache; enqueueBroadcast
        // requested this image earlier for items with a non-zero fpnum. When the cached file
        // cannot be decoded, displayImage loads the avatar asynchronously instead.
        Bitmap bitmap = BitmapFactory.decodeFile(ImageLoader.getInstance().getDiskCache().get(photo).getAbsolutePath());
        if (bitmap != null) {
            userImage.setImageBitmap(bitmap);
        } else {
            ImageLoader.getInstance().displayImage(photo, userImage);
        }
        ImageView rankImageView = (ImageView) layout.findViewById(R.id.iv_user_top_rank);
        bindRankIcon(rankImageView, broadcast);
        ImageView levelImage = (ImageView) layout.findViewById(R.id.user_level_image);
        levelImage.setImageResource(UtilUserLevel.getConsumeLevelBg(broadcast.getFpl1()));
        TextView levelText = (TextView) layout.findViewById(R.id.user_level_text);
        levelText.setText(broadcast.getFpl2() + "");
        TextView userNickname = (TextView) layout.findViewById(R.id.tv_user_nick);
        userNickname.setText(broadcast.getFname());

        if (isSystem) {
            // An empty listener still makes the avatar clickable, so taps on it are consumed
            // without any action.
            userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        int systemWidth = ZhiboUIUtils.dip2px(layout.getContext(), 96);
        int nicknameWidth = (int) measureTextWidth(userNickname);
        TextViewEx messageText = (TextViewEx) layout.findViewById(R.id.tv_contect);
        CharSequence message = "";
        // Items with isSG set carry URL-encoded HTML in gcontent. A decode failure leaves the
        // message empty instead of showing the raw encoded text.
        if (!broadcast.isSG()) {
            messageText.setText(broadcast.getGcontent(), 3);
        } else {
            try {
                message = Html.fromHtml(URLDecoder.decode(broadcast.getGcontent(), "utf-8"), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            messageText.setText(message, 3);
        }
        if (isSystem) {
            RelativeLayout bgLayout = (RelativeLayout) layout.findViewById(R.id.danmu_tou_bg);
            // Falls back to a white oval when GuizuUtil has no head background for this identity.
            Drawable bgDrawable = GuizuUtil.getInstance(context).getHeadBgDrawable(broadcast.getIdentity());
            if (bgDrawable == null) {
                bgDrawable = context.getResources().getDrawable(R.drawable.bg_oval_white);
            }
            bgLayout.setBackground(bgDrawable);
        } else {
            // The array is stored as the layout tag so that resetSlot can stop this looping player
            // when the slot is released.
            AnimationDrawablePlay[] dps = new AnimationDrawablePlay[1];
            ImageView allRoom500ico = (ImageView) layout.findViewById(R.id.iv_danmu_all_room);
            AnimationDrawablePlay dp = AnimationDrawablePlay.create();
            dp.setImageView(allRoom500ico);
            dp.setFrames(allRoomFrames, 60, true);
            dps[0] = dp.start();
            layout.setTag(dps);
        }
        return 0;
    }

    /**
     * Hides the badge first, so it is visible only when the identity maps to a top-rank drawable.
     * A null identity leaves it hidden.
     */
    private void bindRankIcon(ImageView ivRank, CrsSuperDanmuBroadcast crsSuperDanmuBroadcast) {
        ivRank.setVisibility(View.GONE);
        if (crsSuperDanmuBroadcast.getIdentity() == null) return;
        Drawable drawable = GuizuUtil.getInstance(context).getTopRankDrawable(crsSuperDanmuBroadcast.getIdentity());
        if (drawable != null) {
            ivRank.setVisibility(View.VISIBLE);
            ivRank.setImageDrawable(drawable);
        } else {
            ivRank.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the same rule as bindRankIcon, but reads the identity from a fetched UserInfo. An
     * exception, such as one from a missing data field, is caught and printed.
     */
    private void bindRankIconFromUser(ImageView ivRank, UserInfo userInfo) {
        try {
            ivRank.setVisibility(View.GONE);
            if (userInfo.data.identity == null) return;
            Drawable drawable = GuizuUtil.getInstance(context).getTopRankDrawable(userInfo.data.identity);
            if (drawable != null) {
                ivRank.setVisibility(View.VISIBLE);
                ivRank.setImageDrawable(drawable);
            } else {
                ivRank.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a distype 2 layout and starts its two frame players; any other distype returns at
     * once. isSG switches the foreground frames (wkFrames or wkBgFrames) and how gcontent is read.
     * For isSG items the sdv_sg image is loaded from getSgimgurl; otherwise that image is hidden.
     * Both players go into the layout tag for resetSlot to stop.
     */
    public void bindBigDanmu(final FrameLayout layout, CrsSuperDanmuBroadcast crsSuperDanmuBroadcast) {
        if (crsSuperDanmuBroadcast.getDistype() != 2) {
            return;
        }
        RoundImageView userImage = (RoundImageView) layout.findViewById(R.id.user_head_image);
        String photo = BitmapUtil.getAvatarUrl(crsSuperDanmuBroadcast.getFid(), crsSuperDanmuBroadcast.getFpnum());
        // Loads the avatar disk-cache first, the same way bindUserItem does.
        Bitmap bitmap = BitmapFactory.decodeFile(ImageLoader.getInstance().getDiskCache().get(photo).getAbsolutePath());
        if (bitmap != null) {
            userImage.setImageBitmap(bitmap);
        } else {
            ImageLoader.getInstance().displayImage(photo, userImage);
        }
        // Index 0 holds the background player and index 1 the iv_wukong player. Both are filled
        // below before the array is stored as the tag.
        AnimationDrawablePlay[] daps = new AnimationDrawablePlay[2];
        ImageView chuangsong500ico = (ImageView) layout.findViewById(R.id.iv_chuansong_bg);
        AnimationDrawablePlay bgPlay = AnimationDrawablePlay.create();
        bgPlay.setImageView(chuangsong500ico);
        bgPlay.setFrames(bgFrames, 60, true);
        daps[0] = bgPlay.start();
        final ImageView wukong500ico = (ImageView) layout.findViewById(R.id.iv_wukong);
        TextViewEx textViewEx = (TextViewEx) layout.findViewById(R.id.tv_contect);
        if (!crsSuperDanmuBroadcast.isSG()) {
            textViewEx.setText(crsSuperDanmuBroadcast.getGcontent(), 3);
            AnimationDrawablePlay wkPlay = AnimationDrawablePlay.create();
            wkPlay.setImageView(wukong500ico);
            wkPlay.setFrames(wkFrames, 60, true);
            daps[1] = wkPlay.start();
            layout.findViewById(R.id.sdv_sg).setVisibility(View.GONE);
        } else {
            AnimationDrawablePlay wkPlay = AnimationDrawablePlay.create();
            wkPlay.setImageView(wukong500ico);
            wkPlay.setFrames(wkBgFrames, 60, true);
            daps[1] = wkPlay.start();
            CharSequence message = "";
            try {
                message = Html.fromHtml(URLDecoder.decode(crsSuperDanmuBroadcast.getGcontent(), "utf-8"), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            textViewEx.setText(message, 3);
            SimpleDraweeView sdvRtc = (SimpleDraweeView) layout.findViewById(R.id.sdv_sg);
            FrescoUtil.loadImage(crsSuperDanmuBroadcast.getSgimgurl(), sdvRtc);
        }
        textViewEx.setShadowLayer(-1, 2.0f, 1.0f, 1.0f, Color.BLACK);
        layout.setTag(daps);
        // Only the iv_wukong image becomes tappable, and only inside a LookRoomActivity.
        bindJumpClick(wukong500ico, crsSuperDanmuBroadcast);
        ImageView rankImageView = (ImageView) layout.findViewById(R.id.iv_user_top_rank);
        bindRankIcon(rankImageView, crsSuperDanmuBroadcast);
        ImageView levelImage = (ImageView) layout.findViewById(R.id.user_level_image);
        levelImage.setImageResource(UtilUserLevel.getConsumeLevelBg(crsSuperDanmuBroadcast.getFpl1()));
        TextView levelText = (TextView) layout.findViewById(R.id.user_level_text);
        levelText.setText(crsSuperDanmuBroadcast.getFpl2() + "");
        TextView userNickname = (TextView) layout.findViewById(R.id.tv_user_nick);
        userNickname.setText(crsSuperDanmuBroadcast.getFname());
    }

    /**
     * Tapping an isSG item offers to open the game centre. Tapping any other item opens the
     * anchor's room: it uses anchor data cached on the broadcast by an earlier loadAnchorThenOpen,
     * or fetches that data first when none is cached. Outside a LookRoomActivity no listener is
     * set, so openAnchorRoom's cast is reached from here only inside one.
     */
    private void bindJumpClick(ImageView wukong500ico, final CrsSuperDanmuBroadcast broadcast) {
        if (context instanceof LookRoomActivity) {
            wukong500ico.setOnClickListener(new View.OnClickListener() {
                private void showGameDialog(final int gameId) {
                    CustomDialogUtil.showDialog(context,
                            context.getResources().getString(R.string.play_game),
                            context.getResources().getString(R.string.play_game_info),
                            context.getResources().getString(R.string.play_game_enter),
                            context.getResources().getString(R.string.play_game_cancel),
                            new CustomDialogUtil.CustomDlgOnClick() {
                                @Override
                                public void OnClick(boolean cancelled) {
                                    // A cancelled dialog leaves the current room open and does
                                    // nothing else.
                                    if (cancelled) {
                                        return;
                                    }
                                    CustomDialogUtil.setDialogShowing(false);
                                    // Builds the game page URL as GAME_CENTER?version=<app
                                    // version>&gameid=<id>; for a game id of 7 the query ends with
                                    // &gameid=7. The web activity reads it from the href extra,
                                    // and the room activity is finished after the new one is
                                    // started.
                                    String url = ZhiboContext.GAME_CENTER + "?version=" + AppUtils.getVersionName(context);
                                    String href = url + "&gameid=" + gameId;
                                    Intent intent = new Intent(context, ZhiboWebActivity.class);
                                    intent.putExtra("href", href);
                                    context.startActivity(intent);
                                    ((LookRoomActivity) context).finish();
                                }
                            }, false);
                }

                @Override
                public void onClick(View view) {
                    if (broadcast.isSG()) {
                        showGameDialog(broadcast.getGameId());
                    } else if (broadcast.getObjUserData() != null) {
                        openAnchorRoom(broadcast);
                    } else {
                        loadAnchorThenOpen(broadcast, true);
                    }
                }
            });
        }
    }

    /**
     * Empty hook. It is called with true when a big barrage starts and with false when it ends.
     */
    public void onPlayHook(FrameLayout layout, boolean bPlay) {

    }

    /**
     * The note content is URL-encoded HTML; a decode failure leaves the text empty. Returns 0, so
     * showDanmu uses the measured width.
     */
    private int bindSystemNoteText(FrameLayout layout, CrsSuperDanmuBroadcast crsSuperDanmuBroadcast) {
        TextViewEx textViewEx = (TextViewEx) layout.findViewById(R.id.tv_contect);
        CharSequence message = "";
        try {
            message = Html.fromHtml(URLDecoder.decode(crsSuperDanmuBroadcast.getCrsSystemNote().getContent(), "utf-8"), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        textViewEx.setText(message, 3);
        return 0;
    }

    /**
     * Sizes both the content box and its parent to the measured text plus 35dp on each side. For
     * example, 200px of text at density 2 gives 200 + 70 * 2 = 340px. bindContent discards the
     * returned width.
     */
    private int bindPiaoText(FrameLayout layout, CrsSuperDanmuBroadcast crsSuperDanmuBroadcast) {
        TextView tvPiaoContent = (TextView) layout.findViewById(R.id.tv_content_zj_ubb);
        RelativeLayout relaPiao = (RelativeLayout) layout.findViewById(R.id.rela_500_content_ubb);
        RelativeLayout relaUbbParentZj = (RelativeLayout) layout.findViewById(R.id.zj_500_parent_ubb);
        try {
            tvPiaoContent.setText(Html.fromHtml(URLDecoder.decode(crsSuperDanmuBroadcast.getCrsSystemNote().getContent(), "utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Measured with the view's Paint after setText, so the width reflects the decoded text.
        // Padding is not included.
        int contentWidth = (int) measureTextWidth(tvPiaoContent);
        int childWidth = setLayoutWidth(relaPiao, contentWidth, 35);
        setLayoutWidth(relaUbbParentZj, contentWidth, 35);
        return childWidth;
    }

    /**
     * Adds the padding on both sides. When the view has no layout params, the width stays 0 and 0
     * is returned.
     */
    private int setLayoutWidth(RelativeLayout layout, int contentWidth, int padding) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        int newWidth = 0;
        if (lp != null) {
            newWidth = contentWidth + ZhiboUIUtils.dip2px(context, padding) * 2;
            lp.width = newWidth;
        }
        layout.setLayoutParams(lp);
        return newWidth;
    }

    public void startBigDanmu(FrameLayout layout, CrsSuperDanmuBroadcast broadcast) {
        onPlayHook(layout, true);
    }

    public void stopBigDanmu(FrameLayout layout, CrsSuperDanmuBroadcast broadcast) {
        onPlayHook(layout, false);
    }

    /**
     * The rela_noty_dong background must be an AnimationDrawable, or the cast throws.
     */
    private void startSystemNoteAnim(FrameLayout layout, CrsSuperDanmuBroadcast crsSuperDanmuBroadcast, int contentWidth) {
        LinearLayout parentLayout = (LinearLayout) layout.findViewById(R.id.rela_noty_dong);
        AnimationDrawable anim = (AnimationDrawable) parentLayout.getBackground();
        anim.start();
    }

    /**
     * Stops the background frames started by startSystemNoteAnim and clears any view animation on
     * the same view.
     */
    private void stopSystemNoteAnim(FrameLayout layout, CrsSuperDanmuBroadcast crsSuperDanmuBroadcast) {
        LinearLayout parentLayout = (LinearLayout) layout.findViewById(R.id.rela_noty_dong);
        ((AnimationDrawable) parentLayout.getBackground()).stop();
        parentLayout.clearAnimation();
    }

    private void startAwardAnim(FrameLayout layout, CrsSuperDanmuBroadcast crsSuperDanmuBroadcast, int contentWidth) {
        ImageView iconUbb = (ImageView) layout.findViewById(R.id.zj_500_icon_ubb);
        AnimationDrawable anim = (AnimationDrawable) iconUbb.getBackground();
        anim.start();
    }

    /**
     * Acts on the view's Animation, not on the AnimationDrawable that startAwardAnim started.
     * resetSlot detaches the layout right after this.
     */
    private void stopAwardAnim(FrameLayout layout, CrsSuperDanmuBroadcast crsSuperDanmuBroadcast) {
        ImageView iconUbb = (ImageView) layout.findViewById(R.id.zj_500_icon_ubb);
        if (iconUbb.getAnimation() != null) {
            iconUbb.getAnimation().cancel();
        }
        iconUbb.clearAnimation();
    }

    /**
     * Fills the slot's layout for its distype and returns a width hint. Every branch here yields
     * 0, because the width from bindPiaoText is dropped, so showDanmu replaces the hint with a
     * measured width. For distype 4 the win-package flag must match the one allocateSlot used,
     * since the two layouts contain different views.
     */
    public int bindContent(CrsSuperDanmuBroadcast broadcast, FrameLayout layout) {
        int totalWidth = 0;
        switch (broadcast.getDistype()) {
            case 0:
                if (broadcast.getCrsSystemNote() != null) {
                    switch (broadcast.getCrsSystemNote().getType()) {
                        case 2:
                            bindPiaoText(layout, broadcast);
                            break;
                        case 3:
                        case 4:
                            totalWidth = bindSystemNoteText(layout, broadcast);
                            break;
                        case 6:
                        case 100:
                            totalWidth = bindSystemNoteText(layout, broadcast);
                            break;
                    }
                }
                break;
            case 1:
                totalWidth = (int) bindUserItem(layout, broadcast, false);
                break;
            case 2:
                bindBigDanmu(layout, broadcast);
                break;
            case 3:
                totalWidth = (int) bindUserItem(layout, broadcast, true);
                break;
            case 4:
                if (broadcast.isNeedWinPackageBarrage()) {
                    return bindWinBarrage(layout, broadcast);
                } else {
                    return bindSmallDanmu(layout, broadcast);
                }
        }
        return totalWidth;
    }

    /**
     * zhongjiang_500_win_layout must provide a TextViewEx2 under tv_contect. The text comes from
     * getTextSpan(0, "") and is set with looping off. SelfAnimatorLisnter starts the scroll once
     * the entry slide ends.
     */
    private int bindWinBarrage(FrameLayout layout, final CrsSuperDanmuBroadcast crsSuperDanmuBroadcast) {
        TextViewEx2 textViewEx = (TextViewEx2) layout.findViewById(R.id.tv_contect);
        textViewEx.reset();
        textViewEx.setloopAndText(false, crsSuperDanmuBroadcast.getTextSpan(0, ""));

        // Three specific bid values each select a background image. Any other bid keeps the
        // layout's own iv_award_bg background.
        if (crsSuperDanmuBroadcast.getBid() == 1000190) {
            layout.findViewById(R.id.iv_award_bg).setBackgroundResource(R.drawable.win_barrage_bg_car);
        } else if (crsSuperDanmuBroadcast.getBid() == 1000189) {
            layout.findViewById(R.id.iv_award_bg).setBackgroundResource(R.drawable.win_barrage_bg_love);
        } else if (crsSuperDanmuBroadcast.getBid() == 1000187) {
            layout.findViewById(R.id.iv_award_bg).setBackgroundResource(R.drawable.win_barrage_bg_kiss);
        }

        // Clears the root background so that only iv_award_bg shows behind the content.
        layout.setBackground(null);

        return 0;
    }

    /**
     * Binds a distype 4 item that is not a win-package barrage. The avatar is fetched
     * asynchronously through UserSet, so it can appear after the slide has started; on error the
     * avatar stays unset. isMiddle500 chooses between a single normal-bar player and the
     * bar-plus-fire pair, and the players are stored in the layout tag for resetSlot.
     */
    public int bindSmallDanmu(final FrameLayout layout, final CrsSuperDanmuBroadcast crsSuperDanmuBroadcast) {
        final SimpleDraweeView sdv_head = (SimpleDraweeView) layout.findViewById(R.id.user_head_image);
        UserSet.instatnce().getUserInfo(layout.getContext(), crsSuperDanmuBroadcast.getFid() + "", true, new UserSet.IUserlisnter() {
            @Override
            public void onStateError(String callErrInfo) {

            }

            @Override
            public void onSuc(UserInfo state) {
                try {
                    // Rebuilds the avatar URL from the fetched user id and photo number. A
                    // non-numeric field throws; the exception is caught, and the avatar stays
                    // unset.
                    String photo = BitmapUtil.getAvatarUrl(Long.parseLong(state.data.user_id), Integer.parseInt(state.data.photo_num));
                    FrescoUtil.loadImage(photo, sdv_head);
                    if (!crsSuperDanmuBroadcast.isSmall500()) {
                        ImageView rankImageView = (ImageView) layout.findViewById(R.id.iv_user_top_rank);
                        ViewDanmuContent.this.bindRankIconFromUser(rankImageView, state);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
        TextViewEx2 textViewEx = (TextViewEx2) layout.findViewById(R.id.tv_contect);

        textViewEx.reset();
        textViewEx.setloopAndText(false, crsSuperDanmuBroadcast.getTextSpan(0, ""));
        Log.e("中奖弹幕", ": "+crsSuperDanmuBroadcast);
        int winBarrage = 0;
        // This flag is always false when the call comes from bindContent, because bindContent
        // sends win-package items to bindWinBarrage. The branch stops any existing frame players,
        // picks the background by bid, and suppresses the bar players below.
        if (crsSuperDanmuBroadcast.isNeedWinPackageBarrage()) {
            Object object = layout.getTag();
            if (object instanceof AnimationDrawablePlay[]) {
                AnimationDrawablePlay[] dps = (AnimationDrawablePlay[]) object;
                for (AnimationDrawablePlay tmp : dps) {
                    tmp.stop();
                }
            }
            winBarrage = 1;

            if (crsSuperDanmuBroadcast.getBid() == 1000190) {
                layout.findViewById(R.id.iv_award_bg).setBackgroundResource(R.drawable.win_barrage_bg_car);
            } else if (crsSuperDanmuBroadcast.getBid() == 1000189) {
                layout.findViewById(R.id.iv_award_bg).setBackgroundResource(R.drawable.win_barrage_bg_love);
            } else if (crsSuperDanmuBroadcast.getBid() == 1000187) {
                layout.findViewById(R.id.iv_award_bg).setBackgroundResource(R.drawable.win_barrage_bg_kiss);
            }

            layout.setBackground(null);

        }
        // Small-500 items skip the level, nickname, bar and gift bindings. showDanmu measures
        // their layout at 340 x 21dp.
        if (!crsSuperDanmuBroadcast.isSmall500()) {
            ImageView levelImage = (ImageView) layout.findViewById(R.id.user_level_image);
            levelImage.setImageResource(UtilUserLevel.getConsumeLevelBg(crsSuperDanmuBroadcast.getFpl1()));
            TextView levelText = (TextView) layout.findViewById(R.id.user_level_text);
            levelText.setText(crsSuperDanmuBroadcast.getFpl2() + "");
            TextView userNickname = (TextView) layout.findViewById(R.id.tv_user_nick);
            userNickname.setText(crsSuperDanmuBroadcast.getFname());

            ImageView ivBar = (ImageView) layout.findViewById(R.id.iv_danmu_award);
            ImageView ivBarNormal = (ImageView) layout.findViewById(R.id.iv_danmu_award_normal);
            ImageView iv500xFire = (ImageView) layout.findViewById(R.id.iv_500x_fire);
            if (crsSuperDanmuBroadcast.isMiddle500()) {
                iv500xFire.setVisibility(View.GONE);
                ivBar.setVisibility(View.GONE);
                ivBarNormal.setVisibility(View.VISIBLE);
                if (winBarrage == 0) {

                    // The array has room for two players, but only index 0 is filled. resetSlot
                    // skips null entries.
                    AnimationDrawablePlay[] dps = new AnimationDrawablePlay[2];
                    AnimationDrawablePlay dp = AnimationDrawablePlay.create();
                    dp.setImageView(ivBarNormal);
                    dp.setFrames(normalFrames, 60, true);
                    dps[0] = dp.start();

                    layout.setTag(dps);
                }
            } else {
                iv500xFire.setVisibility(View.VISIBLE);
                ivBar.setVisibility(View.VISIBLE);
                ivBarNormal.setVisibility(View.GONE);
                if (winBarrage == 0) {
                    AnimationDrawablePlay[] dps = new AnimationDrawablePlay[2];
                    AnimationDrawablePlay dp = AnimationDrawablePlay.create();
                    dp.setImageView(ivBar);
                    dp.setFrames(barFrames, 60, true);
                    dps[0] = dp.start();

                    AnimationDrawablePlay dp2 = AnimationDrawablePlay.create();
                    dp2.setImageView(iv500xFire);
                    dp2.setFrames(fireFrames, 60, true);
                    dps[1] = dp2.start();

                    layout.setTag(dps);
                }
                final SimpleDraweeView iv_gift = (SimpleDraweeView) layout.findViewById(R.id.iv_gift);
                ZhiboGift gift = GiftMananger.getInstance().getGift(crsSuperDanmuBroadcast.getGid());
                if (gift != null) iv_gift.setImageURI(gift.getWholePngUrl());

            }
            // Runs for both bar variants. A gid that GiftMananger does not know leaves the image
            // unset.
            final SimpleDraweeView iv_gift = (SimpleDraweeView) layout.findViewById(R.id.iv_gift);
            ZhiboGift gift = GiftMananger.getInstance().getGift(crsSuperDanmuBroadcast.getGid());
            if (gift != null) iv_gift.setImageURI(gift.getWholePngUrl());
        }
        return 0;
    }

    /**
     * Entry point for new broadcasts. Small-500 items bypass these queues entirely. Any other item
     * that arrives while paused is dropped, not kept for resume.
     */
    public void addDanmu(CrsSuperDanmuBroadcast broadcast) {
        if (broadcast.isSmall500()) {
            smallOddsDanmu.addDanmu(broadcast);
        } else if (!paused) {
            pendingQueue.add(broadcast);
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Takes the first slot whose busy flag is clear, inflates the layout its distype needs, and
     * returns the slot's index; returns -1 when all four slots are busy. The slot is not marked
     * busy here: tryShowDanmu does that only after a track is found, so when the track search
     * fails, the next call picks the same slot and inflates its layout again.
     */
    public int allocateSlot(CrsSuperDanmuBroadcast crsSuperDanmuBroadcast) {
        int returnValue = -1;
        int distype = crsSuperDanmuBroadcast.getDistype();
        LogUtil.log("getshow info:" + crsSuperDanmuBroadcast);
        for (int i = 0; i < showInfos.length; i++) {
            if (!showInfos[i].isBusy()) {
                showInfos[i].prepare(distype);
                returnValue = i;
                switch (distype) {
                    case 0:
                        if (crsSuperDanmuBroadcast.getCrsSystemNote() != null) {
                            switch (crsSuperDanmuBroadcast.getCrsSystemNote().getType()) {
                                case 2:
                                    showInfos[i].setLayout((FrameLayout) LayoutInflater.from(context).inflate(
                                            R.layout.layout_system_note_piao, null));
                                    return i;
                                case 3:
                                case 4:
                                case 6:
                                case 100:
                                    showInfos[i].setLayout((FrameLayout) LayoutInflater.from(context).inflate(
                                            R.layout.zhibo_xitong_ubb_danmu, null));
                                    return i;
                                default:
                                    // Unknown note types, and a null note below, return the slot
                                    // without inflating a layout.
                                    return i;
                            }
                        } else {
                            return i;
                        }

                    case 1:
                        showInfos[i].setLayout((FrameLayout) LayoutInflater.from(context).inflate(
                                R.layout.danmu_all, null));
                        returnValue = i;
                        break;
                    case 2:
                        showInfos[i].setLayout((FrameLayout) LayoutInflater.from(context).inflate(
                                R.layout.zhibo_big_danmu, null));
                        returnValue = i;
                        break;
                    case 3:
                        showInfos[i].setLayout((FrameLayout) LayoutInflater.from(context).inflate(
                                R.layout.danmu_room, null));
                        returnValue = i;
                        break;
                    case 4:
                        if (crsSuperDanmuBroadcast.isNeedWinPackageBarrage()) {
                            showInfos[i].setLayout((FrameLayout) LayoutInflater.from(context).inflate(
                                    R.layout.zhongjiang_500_win_layout, null));
                        } else {
                            showInfos[i].setLayout((FrameLayout) LayoutInflater.from(context).inflate(
                                    R.layout.zhongjiang_500_layout, null));
                        }

                        returnValue = i;
                        break;
                }
                // Stops at the first free slot, so at most one layout is inflated per call.
                break;
            }
        }
        return returnValue;
    }

    /**
     * Tracks are 65dp apart, measured from the top of the container: track 0 sits at 0 and track 3
     * at 195dp.
     */
    private int topMarginFor(int track) {
        return track * ZhiboUIUtils.dip2px(context, 65);
    }

    /**
     * Returns the lowest track that no other busy, shown slot occupies. It tries 4 tracks
     * normally, or only 2 while SGameLogicWrap reports that a game is showing. The slot being
     * placed is skipped, because its own track field may be left over from an earlier item.
     */
    private int findFreeTrack(int currSlot) {
        int track = 0;
        boolean found = false;

        // first track that no other slot is currently showing on
        while (track < (SGameLogicWrap.getInstance().isGameShowing() ? 2 : 4)) {
            boolean blocked = false;
            for (int s = 0; s < showInfos.length; s++) {
                if (s == currSlot) continue;
                ShowInfo info = showInfos[s];
                if (info.busy && info.getTrack() == track && info.getState() == 1) {
                    blocked = true;
                    break;
                }
            }
            if (!blocked) {
                break;
            }
            track++;
        }

        // Reaching the limit means every allowed track is held, track 0 included.
        if (track == (SGameLogicWrap.getInstance().isGameShowing() ? 2 : 4)) {
            track = -1;
        }

        // all tracks taken: fall back to track 0 unless track 0 is itself in use
        if (track == -1) {
            for (int s = 0; s < showInfos.length; s++) {
                if (s == currSlot) continue;
                ShowInfo info = showInfos[s];
                if (info.busy && info.getTrack() == 0 && info.getState() == 1) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return 0;
            }
        }

        return track;
    }

    /**
     * Releases a slot after its exit slide. It clears busy, parks the layout at the screen's right
     * edge, detaches it, and removes it from the slot, so the next allocateSlot inflates a fresh
     * layout. state stays 1, so findFreeTrack's busy test is what frees the track. The tv_contect
     * tag is cleared so that clearAll does not end this item's animator, and every non-null frame
     * player in the root tag is stopped.
     */
    private void resetSlot(ShowInfo info) {
        info.setBusy(false);
        FrameLayout layout = info.getLayout();
        RelativeLayout relaLayout = layoutRef.get();
        layout.setTranslationX(getScreenWidth(relaLayout.getContext()));
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) parent.removeView(layout);
        info.setLayout(null);
        layout.findViewById(R.id.tv_contect).setTag(null);

        Object object = layout.getTag();
        if (object != null) {
            AnimationDrawablePlay[] dps = (AnimationDrawablePlay[]) object;
            if (dps.length > 0) {
                for (AnimationDrawablePlay anim : dps) {
                    if (anim != null)
                        anim.stop();
                }
            }
        }
    }

    /**
     * Fetches anchor details for the broadcast's aid and caches them on the broadcast with
     * setObjUserData, so a later tap opens the room at once. With open set, the room opens as soon
     * as the data arrives. Errors and null data are ignored, and the broadcast is left without
     * cached data.
     */
    public void loadAnchorThenOpen(final CrsSuperDanmuBroadcast broadcast, final boolean open) {
        if (anchorInfo == null) anchorInfo = new OpAnchorInfo();
        anchorInfo.loadInfo(broadcast.getAid(), new ILoadAnchorListener() {
            @Override
            public void onError(String s) {

            }

            @Override
            public void onData(ZhuboInfo.AnchorInfo anchorInfo) {
                if (anchorInfo == null) return;
                broadcast.setObjUserData(anchorInfo);
                if (open) {
                    openAnchorRoom(broadcast);
                }
            }
        });
    }

    /**
     * Needs cached anchor data on the broadcast and a context that is a LookRoomActivity; returns
     * false without acting when no data is cached. Manage levels 240 and 220 switch the current
     * room in place. All other levels start a new room activity, passing 3 as its last argument.
     */
    private boolean openAnchorRoom(CrsSuperDanmuBroadcast broadcast) {
        ZhuboInfo.AnchorInfo anchorInfo = (ZhuboInfo.AnchorInfo) broadcast.getObjUserData();
        if (anchorInfo != null && context != null) {
            LookRoomActivity activity = (LookRoomActivity) context;
            int manage = GuizuUtil.getInstance(activity).getManageLevel(AppKernelManager.localUser.getManage());
            if (manage == 240 || manage == 220) {
                activity.switchRoom(anchorInfo, false);
            } else {
                LookRoomActivity.start(activity, activity.getWindow().getDecorView(), anchorInfo, 3);
            }
            return true;
        }
        return false;
    }

    /**
     * Drops every queued handler message and sets the handler to null. After that, addDanmu,
     * resume and postNextCheck send nothing, although addDanmu still adds broadcasts to
     * pendingQueue.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Returns the index of the highest-priority entry; among equal priorities the first one wins,
     * except at priority 2. A priority-2 entry that ties the current maximum is compared with the
     * entry just before it, not with the current pick, and wins unless its note type is lower.
     * Example: priorities [2,2,2] with note types [4,3,6] give index 0, then 0 again (3 < 4), then
     * 2 (6 >= 3). Entries tied at priority 2, and the entries before them, must carry a system
     * note.
     */
    private int pickNextIndex(List<CrsSuperDanmuBroadcast> pendingQueue) {
        int maxValue = 0;
        int maxIndex = 0;
        for (int i = 0; i < pendingQueue.size(); i++) {
            int priority = pendingQueue.get(i).getPriority();
            if (priority > maxValue) {
                maxValue = priority;
                maxIndex = i;
            } else if (priority == maxValue && priority == 2) {
                // equal system-note priority: compare with the previous entry's note type
                int prev = i - 1;
                if (pendingQueue.get(i).getCrsSystemNote().getType() < pendingQueue.get(prev).getCrsSystemNote().getType()) {
                    // When i is 1, the previous entry is index 0, so both branches pick the same
                    // entry.
                    if (i > 1) {
                        maxIndex = prev;
                        maxValue = pendingQueue.get(prev).getPriority();
                    } else {
                        maxIndex = 0;
                        maxValue = pendingQueue.get(0).getPriority();
                    }
                } else {
                    maxIndex = i;
                    maxValue = pendingQueue.get(i).getPriority();
                }
            }
        }
        return maxIndex;
    }

    /**
     * Scroll time that the TextViewEx in tv_contect reports for the argument 3, the same value the
     * binders pass to setText. Only layouts whose tv_contect is a TextViewEx can use this.
     */
    private long getScrollDuration(FrameLayout layout) {
        final TextViewEx tv_contect = (TextViewEx) layout.findViewById(R.id.tv_contect);
        return tv_contect.getScrollDuration(3);
    }

    /**
     * Used for distype 4 layouts, whose tv_contect is a TextViewEx2.
     */
    private long getScrollDurationLoop(FrameLayout layout) {
        final TextViewEx2 tv_contect = (TextViewEx2) layout.findViewById(R.id.tv_contect);
        return tv_contect.getScrollDuration();
    }

    /**
     * The context must be an Activity. From HONEYCOMB_MR2 on, Display.getSize is used; older API
     * levels use the deprecated getWidth.
     */
    private int getScreenWidth(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            return size.x;
        } else {
            return display.getWidth();
        }
    }

    /**
     * Width in pixels of the view's current text, drawn with the view's paint. Padding and span
     * styling are ignored, because only the plain string is measured.
     */
    private float measureTextWidth(TextView tvNameContent) {
        final Paint contentPaint = tvNameContent.getPaint();
        return contentPaint.measureText(tvNameContent.getText()
                .toString());
    }


    /**
     * Attaches the slot's layout to the container, binds it, sizes it for its distype, and starts
     * the entry slide from the right screen edge to a centred x. The default slide time is 2000ms,
     * or 1500ms for room danmu. Distypes 1 to 4 and system note types 3, 4, 6 and 100 set it to
     * 1000ms; other items keep the default. The entry animator is stored on tv_contect so that
     * clearAll can end it, and its listener starts the exit stage.
     */
    private void showDanmu(final CrsSuperDanmuBroadcast broadcast, int currSlot, int track) {
        final ShowInfo info = showInfos[currSlot];
        FrameLayout layout = info.getLayout();
        if (layout == null) return;
        // The layout is added only once; a layout that is already attached keeps its parent.
        if (layout.getParent() == null) {
            if (layoutRef != null && layoutRef.get() != null) {
                layoutRef.get().addView(layout);
            }
        }
        int cwidth = bindContent(broadcast, layout);
        int duration = 2000;
        if (broadcast.isRoomDanmu()) duration = 1500;
        // For a layout just inflated by allocateSlot this is 0, because no measure pass has run
        // yet. Only the system note branch uses this value.
        int measuredWidth = layout.getMeasuredWidth();
        int marginTop = topMarginFor(track);
        long scrollDuration = 0;
        // Big barrage: measured at exactly 350 x 100dp, with its content and background views
        // forced to the same size. iv_wukong is 217 x 125dp, placed 200dp from the left and 10dp
        // above the top.
        if (broadcast.getDistype() == 2) {
            layout.measure(View
                            .MeasureSpec
                                    .makeMeasureSpec(ZhiboUIUtils.dip2px(context, 350),
                                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(
                            ZhiboUIUtils.dip2px(context, 100), View.MeasureSpec.EXACTLY));
            // bindContent returned 0, so the measured width becomes the width passed to the
            // listeners; for example, 350dp is 1050px at density 3.
            if (cwidth == 0) cwidth = layout.getMeasuredWidth();
            RelativeLayout.LayoutParams centerlayoutParams = (RelativeLayout.LayoutParams) layout
                    .getLayoutParams();

            // Only the top margin positions the item vertically; the horizontal position comes
            // entirely from translationX.
            centerlayoutParams.setMargins(0, marginTop, 0, 0);
            layout.setLayoutParams(centerlayoutParams);

            View rly_danmu_content = layout.findViewById(R.id.rly_danmu_content);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) rly_danmu_content.getLayoutParams();
            flp.width = ZhiboUIUtils.dip2px(context, 350);
            flp.height = ZhiboUIUtils.dip2px(context, 100);
            layout.findViewById(R.id.rly_danmu_content).setLayoutParams(flp);

            View iv_chuansong_bg = layout.findViewById(R.id.iv_chuansong_bg);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) iv_chuansong_bg.getLayoutParams();

            rlp.width = ZhiboUIUtils.dip2px(context, 350);
            rlp.height = ZhiboUIUtils.dip2px(context, 100);
            layout.findViewById(R.id.iv_chuansong_bg).setLayoutParams(rlp);

            View iv_wukong = layout.findViewById(R.id.iv_wukong);
            FrameLayout.LayoutParams wukongParams = (FrameLayout.LayoutParams) iv_wukong.getLayoutParams();

            wukongParams.width = ZhiboUIUtils.dip2px(context, 217);
            wukongParams.height = ZhiboUIUtils.dip2px(context, 125);
            wukongParams.setMargins(ZhiboUIUtils.dip2px(context, 200), -ZhiboUIUtils.dip2px(context, 10), 0, 0);
            layout.findViewById(R.id.iv_wukong).setLayoutParams(wukongParams);
            scrollDuration = getScrollDuration(layout);
            duration = 1000;
        } else if (broadcast.getDistype() == 1) {
            // All-room barrage: a fixed 350 x 75dp box.
            layout.measure(View
                            .MeasureSpec
                                    .makeMeasureSpec(ZhiboUIUtils.dip2px(context, 350),
                                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(
                            ZhiboUIUtils.dip2px(context, 75), View.MeasureSpec.EXACTLY));
            if (cwidth == 0) cwidth = layout.getMeasuredWidth();
            RelativeLayout.LayoutParams centerlayoutParams = (RelativeLayout.LayoutParams) layout
                    .getLayoutParams();

            centerlayoutParams.setMargins(0, marginTop, 0, 0);
            layout.setLayoutParams(centerlayoutParams);
            scrollDuration = getScrollDuration(layout);
            duration = 1000;
        } else if (broadcast.getDistype() == 3) {
            // Room barrage: the box width follows the text. The header part is the optional 20dp
            // Guizu badge, the 32dp avatar, and the nickname measured at 12dp. The content width
            // is clamped between that header width and 192dp.
            String nickname = broadcast.getFname();
            String content = broadcast.getGcontent();
            float widthTizhi = GuizuUtil.getInstance(context).getGuizuDrawable(broadcast.getIdentity()) != null
                    ? ZhiboUIUtils.dip2px(context, 20) : 0;
            float logoImgWidth = ZhiboUIUtils.dip2px(context, 32);
            float nickWidth = ZhiboUIUtils.getTextWidth(nickname,
                    ZhiboUIUtils.dip2px(context, 12));
            float contentWidth = ZhiboUIUtils.getTextWidth(content,
                    ZhiboUIUtils.dip2px(context, 12));
            float defaultContentWidth = ZhiboUIUtils.dip2px(context, 192);

            float otherTotalWidth = widthTizhi + logoImgWidth + nickWidth;
            // Worked example at density 1, with no badge and a 60px nickname (header 92): 50px of
            // text widens to 92, 150px stays 150, and 300px is capped at 192. A header of 192 or
            // more also gives 192.
            if (defaultContentWidth > otherTotalWidth
                    && otherTotalWidth > contentWidth) {
                contentWidth = otherTotalWidth;
            } else if (!(defaultContentWidth > contentWidth
                    && contentWidth > otherTotalWidth)) {
                // the measured content width is kept only when it lies between the two
                contentWidth = defaultContentWidth;
            }
            // The 64dp outside the content area is kept. With the 150px text above, the box is 256
            // - 192 + 150 = 214px wide.
            float totalWidth = ZhiboUIUtils.dip2px(context, 256) - defaultContentWidth
                    + contentWidth;
            layout.measure(
                    View.MeasureSpec.makeMeasureSpec((int) totalWidth,
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(
                            ZhiboUIUtils.dip2px(context, 44), View.MeasureSpec.EXACTLY));
            if (cwidth == 0) cwidth = layout.getMeasuredWidth();
            RelativeLayout.LayoutParams centerlayoutParams = (RelativeLayout.LayoutParams) layout
                    .getLayoutParams();

            centerlayoutParams.setMargins(0, marginTop, 0, 0);
            layout.setLayoutParams(centerlayoutParams);

            // The text view is given exactly the clamped width and starts 22dp from the left.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.findViewById(R.id.tv_contect).getLayoutParams();
            params.setMargins(ZhiboUIUtils.dip2px(context, 22), 0, 0, 0);
            params.width = (int) contentWidth;
            // The rule has no anchor id, so no sibling is referenced.
            params.addRule(RelativeLayout.END_OF);
            layout.findViewById(R.id.tv_contect).setLayoutParams(params);

            // The background spans the text plus 22dp on each side. It is inset 20dp from the left
            // and anchored to the bottom, 1dp up.
            FrameLayout.LayoutParams bgparams = (FrameLayout.LayoutParams) layout.findViewById(R.id.iv_all_room_bg).getLayoutParams();
            bgparams.width = (int) contentWidth + ZhiboUIUtils.dip2px(context, 22) * 2;
            bgparams.leftMargin = ZhiboUIUtils.dip2px(context, 20);
            bgparams.bottomMargin = ZhiboUIUtils.dip2px(context, 1);
            bgparams.gravity = Gravity.BOTTOM;
            layout.findViewById(R.id.iv_all_room_bg).setLayoutParams(bgparams);

            scrollDuration = getScrollDuration(layout);
            duration = 1000;
        } else if (broadcast.getDistype() == 4) {
            // Win and 500 barrages: 350 x 75dp, or 340 x 21dp for small-500 items.
            layout.measure(View
                            .MeasureSpec
                                    .makeMeasureSpec((!broadcast.isSmall500() ? ZhiboUIUtils.dip2px(context, 350) : ZhiboUIUtils.dip2px(context, 340)),
                                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(
                            (!broadcast.isSmall500() ? ZhiboUIUtils.dip2px(context, 75) : ZhiboUIUtils.dip2px(context, 21)), View.MeasureSpec.EXACTLY));
            if (cwidth == 0) cwidth = layout.getMeasuredWidth();

            RelativeLayout.LayoutParams centerlayoutParams = (RelativeLayout.LayoutParams) layout
                    .getLayoutParams();
            centerlayoutParams.setMargins(0, marginTop, 0, 0);
            layout.setLayoutParams(centerlayoutParams);
            FrameLayout.LayoutParams layoutParams;

            // The win layout's award background is 70dp high and the regular one 75dp. Small-500
            // items keep their layout's own size.
            if (broadcast.isNeedWinPackageBarrage()) {
                layoutParams = (FrameLayout.LayoutParams) layout.findViewById(R.id.iv_award_bg).getLayoutParams();
                layoutParams.width = ZhiboUIUtils.dip2px(context, 350);
                layoutParams.height = ZhiboUIUtils.dip2px(context, 70);

                layout.findViewById(R.id.iv_award_bg).setLayoutParams(layoutParams);
            } else {
                if (!broadcast.isSmall500()) {
                    layoutParams = (FrameLayout.LayoutParams) layout.findViewById(R.id.iv_award_bg).getLayoutParams();
                    layoutParams.width = ZhiboUIUtils.dip2px(context, 350);
                    layoutParams.height = ZhiboUIUtils.dip2px(context, 75);

                    layout.findViewById(R.id.iv_award_bg).setLayoutParams(layoutParams);
                }

            }
            // Distype 4 text is a TextViewEx2, so its looping scroll duration is used.
            scrollDuration = getScrollDurationLoop(layout);
            duration = 1000;
        } else if (broadcast.getDistype() == 0) {
            if (broadcast.getCrsSystemNote() != null) {
                switch (broadcast.getCrsSystemNote().getType()) {
                    case 3:

                    case 4:

                    case 6:

                    case 100:
                        layout.measure(View
                                        .MeasureSpec
                                                .makeMeasureSpec(ZhiboUIUtils.dip2px(context, 256),
                                                        View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(
                                        ZhiboUIUtils.dip2px(context, 55), View.MeasureSpec.EXACTLY));
                        if (cwidth == 0) cwidth = layout.getMeasuredWidth();
                        RelativeLayout.LayoutParams centerlayoutParams = (RelativeLayout.LayoutParams) layout
                                .getLayoutParams();
                        centerlayoutParams.setMargins(0, marginTop, 0, 0);
                        layout.setLayoutParams(centerlayoutParams);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.findViewById(R.id.tv_contect).getLayoutParams();
                        layoutParams.width = ZhiboUIUtils.dip2px(context, 192);
                        layoutParams.height = ZhiboUIUtils.dip2px(context, 16);
                        layout.findViewById(R.id.tv_contect).setLayoutParams(layoutParams);
                        RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams) layout.findViewById(R.id.rela_500_content_ubb).getLayoutParams();
                        relaParams.width = ZhiboUIUtils.dip2px(context, 192);
                        relaParams.height = ZhiboUIUtils.dip2px(context, 16);
                        relaParams.setMargins(ZhiboUIUtils.dip2px(context, 40), 0, 0, 0);
                        // The rule has no anchor id, so no sibling is referenced.
                        relaParams.addRule(RelativeLayout.START_OF);
                        layout.findViewById(R.id.rela_500_content_ubb).setLayoutParams(relaParams);
                        scrollDuration = getScrollDuration(layout);
                        // measuredWidth now holds the 256dp measured width, which the assignment
                        // after the switch copies back into cwidth.
                        measuredWidth = cwidth;
                        duration = 1000;
                        break;
                }
            }
            // For type 2 this copies the width read before any measuring, which is 0 for a fresh
            // layout.
            cwidth = measuredWidth;
        } else {
            // Any other distype is measured at its natural size. When there is no width hint, 1.5
            // times that size is used; a 400px natural width gives 600.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            layout.measure(widthMeasureSpec, heightMeasureSpec);
            if (cwidth == 0)
                cwidth = layout.getMeasuredWidth() * 3 / 2;

            RelativeLayout.LayoutParams centerlayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            centerlayoutParams.setMargins(0, marginTop, 0, 0);
            layout.setLayoutParams(centerlayoutParams);
        }

        final int fewidth = cwidth;
        int measuredHeight = layout.getMeasuredHeight();
        // Centres the item. For example, a 1080px screen and a 1050px layout give (1080 - 1050) /
        // 2 = 15; a layout wider than the screen starts at 0.
        int fromX = Math.max((getScreenWidth(layoutRef.get().getContext()) - layout.getMeasuredWidth()) / 2, 0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationX",
                getScreenWidth(layoutRef.get().getContext()), fromX);
        animator.setDuration(duration);
        // findFreeTrack compares the recorded track for later items while this slot stays busy.
        info.setBounds(new Rect(0, marginTop, fewidth, marginTop + measuredHeight));
        info.setTrack(track);
        animator.setInterpolator(new LinearInterpolator());

        // The listener receives fewidth as the width for onShowStart, plus the duration and fromX,
        // which the exit slide reuses.
        animator.addListener(new SelfAnimatorLisnter(broadcast, fewidth, layout, this, currSlot, duration, fromX, scrollDuration));
        animator.start();
        // Replaces the tag so that clearAll ends this entry animator; startScrollWithDelay later
        // puts the exit animator in its place.
        layout.findViewById(R.id.tv_contect).setTag(animator);
    }

    /**
     * Listener for the entry slide. It keeps the slide's duration and end x for the exit slide,
     * and when the entry ends it decides how long the item stays centred before leaving.
     */
    private static class SelfAnimatorLisnter implements Animator.AnimatorListener {
        CrsSuperDanmuBroadcast broadcast;

        int width;
        FrameLayout layout;
        ViewDanmuContent owner;
        int slot;
        long duration;
        int startX;

        public SelfAnimatorLisnter(CrsSuperDanmuBroadcast broadcast, int width, FrameLayout layout, ViewDanmuContent owner, int slot, long duration, int startX, long scrollDuration) {

            this.broadcast = broadcast;
            this.width = width;
            this.layout = layout;
            this.owner = owner;
            this.slot = slot;
            this.duration = duration;
            this.startX = startX;

        }

        @Override
        public void onAnimationStart(Animator animation) {

            // width is showDanmu's fewidth, which onShowStart forwards to the system note and
            // award starters.
            owner.onShowStart(layout, broadcast, width);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            try {
                // Distypes 1, 2, 3 and 4, and system notes of types 3, 4, 6 and 100, stay centred
                // while their text scrolls; every other item leaves at once. The exit slide runs
                // from the centred x to minus the layout width, with the same duration as the
                // entry.
                if (broadcast.getDistype() != 2 && broadcast.getDistype() != 1 && broadcast.getDistype() != 3 && !isSystemNoteBarrage(broadcast)) {
                    if (broadcast.getDistype() != 4) {
                        owner.startScroll(broadcast, slot, layout, duration, layout.getMeasuredWidth(), startX, width);
                    } else {
                        // Distype 4 text scrolls in a TextViewEx2, starting 1500ms after arrival.
                        // The hold is twice the scroll time plus 3000ms: a 2000ms scroll gives
                        // 7000ms. With nothing to scroll, the hold is 1500ms.
                        final TextViewEx2 tv_contect = (TextViewEx2) layout.findViewById(R.id.tv_contect);
                        long scrollDuration = tv_contect.getScrollDuration();
                        if (scrollDuration > 0) {
                            tv_contect.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tv_contect.startScroll();
                                }
                            }, 1500);

                        }

                        scrollDuration = scrollDuration > 0 ? scrollDuration * 2 + 3000 : 1500;

                        owner.startScrollWithDelay(broadcast, slot, layout, duration, layout.getMeasuredWidth(), startX, width, scrollDuration);
                    }
                } else {
                    // Other held items use TextViewEx. Scrolling starts after 1500ms, and the hold
                    // is the scroll time plus 3000ms: 2000ms gives 5000ms. Without scrolling the
                    // hold is 1500ms.
                    final TextViewEx tv_contect = (TextViewEx) layout.findViewById(R.id.tv_contect);
                    long scrollDuration = tv_contect.getScrollDuration(3);
                    if (scrollDuration > 0) {
                        tv_contect.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv_contect.startScroll();
                            }
                        }, 1500);

                    }

                    scrollDuration = scrollDuration > 0 ? scrollDuration + 3000 : 1500;

                    owner.startScrollWithDelay(broadcast, slot, layout, duration, layout.getMeasuredWidth(), startX, width, scrollDuration);
                }
            } catch (Exception e) {
                // Exceptions, such as a failed cast of tv_contect, are printed through
                // handleError.
                handleError(e);
            }
        }

        private void handleError(Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

    }

    /**
     * Exit slide with no hold.
     */
    private void startScroll(CrsSuperDanmuBroadcast broadcast, int slot, FrameLayout layout, long duration, int measuredWidth, final int startX, int width) {
        startScrollWithDelay(broadcast, slot, layout, duration, measuredWidth, startX, width, 0);

    }

    /**
     * Slides the layout from startX until it is fully off the left edge, after actionDelay. The
     * listener holds the layout and this object through soft references; its end callback releases
     * the slot and asks for the next item.
     */
    private void startScrollWithDelay(CrsSuperDanmuBroadcast broadcast, int slot, FrameLayout layout, long duration, int measuredWidth, final int startX, int width, long actionDelay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout,
                "translationX", startX, 0 - measuredWidth);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.setStartDelay(actionDelay);
        animator.addListener(new SelfExitAnimatorLisnter(broadcast, width, new SoftReference<>(layout), new SoftReference<>(this), slot));
        animator.start();
        layout.findViewById(R.id.tv_contect).setTag(animator);
    }

    /**
     * Runs once per shown item, when its exit slide ends. onShowEnd must run before resetSlot,
     * which detaches the layout and empties the slot. Message 2 is posted even if either call
     * throws, so queued items still get a chance at the freed slot.
     */
    private void onShowFinished(FrameLayout layout, CrsSuperDanmuBroadcast broadcast, int slot) {
        try {
            onShowEnd(layout, broadcast);
            resetSlot(showInfos[slot]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postNextCheck();
    }

    /**
     * Message 2 tries to show one ready item. After release the handler is null and nothing is
     * posted.
     */
    private void postNextCheck() {
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Moves one pending item towards readyQueue. System notes go straight in. Other items with a
     * non-zero avatar version first request the avatar from the image loader: a completed or
     * failed load adds the item, and a cancelled load drops it.
     */
    private void enqueueBroadcast(final CrsSuperDanmuBroadcast broadcast) {
        if (broadcast.getCrsSystemNote() != null) {
            readyQueue.add(broadcast);
            postNextCheck();
            return;
        }
        long avatarId = broadcast.getFid();
        int avatarVer = broadcast.getFpnum();
        // An avatar version of 0 skips the preload, and the item becomes ready at once.
        if (avatarVer != 0) {
            String photo = BitmapUtil.getAvatarUrl(avatarId, avatarVer);
            ImageLoader.getInstance().loadImage(photo, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {


                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (paused) return; // dropped with the ready items
                    readyQueue.add(broadcast);
                    postNextCheck();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (paused) return;
                    readyQueue.add(broadcast);
                    postNextCheck();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {


                }
            });
        } else {
            readyQueue.add(broadcast);
            postNextCheck();
        }
        // Also runs while an avatar load is still in flight, so the anchor prefetch and the avatar
        // load proceed side by side. System notes returned earlier and are never prefetched.
        if (broadcast.isTransferGate()) {
            loadAnchorThenOpen(broadcast, false);
        }
    }

    /**
     * Shows one ready item if a slot and a track are free. busy and state 1 are set before
     * showDanmu, so this item's track counts as taken in later findFreeTrack calls.
     */
    private boolean tryShowDanmu(CrsSuperDanmuBroadcast broadcast) {
        int slot = allocateSlot(broadcast);
        if (slot == -1) {
            return false;
        }
        ShowInfo info = showInfos[slot];
        int track = findFreeTrack(slot);
        if (track == -1) {
            return false;
        }
        info.setBusy(true);
        info.setState(1);
        showDanmu(broadcast, slot, track);
        return true;
    }

    /**
     * Stops display: sets paused so nothing new is taken, drops every ready item, and ends each
     * busy slot's running animator. Ending an entry animator fires its listener, which schedules
     * the exit slide. Ending an exit animator runs onShowFinished, which frees the slot and posts
     * message 2; that message is ignored while paused. An exit animator still in its start delay
     * does not report running and is left alone. pendingQueue is kept for resume.
     */
    public void clearAll() {
        paused = true;
        readyQueue.clear();
        for (ShowInfo info : showInfos) {
            if (info != null && info.isBusy()) {
                View tv_contect = info.getLayout()
                        .findViewById(R.id.tv_contect);

                ObjectAnimator animator;
                if (tv_contect.getTag() == null) {
                    animator = null;
                } else {
                    animator = (ObjectAnimator) tv_contect.getTag();
                }

                if (animator != null && animator.isRunning()) {
                    animator.end();
                }
            }
        }
    }

    /**
     * Clears paused and restarts draining pendingQueue with message 1. Broadcasts that arrived
     * while paused were dropped and do not come back.
     */
    public void resume() {
        paused = false;
        if (handler != null && pendingQueue.size() > 0) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Per-slot state. busy marks the slot as taken from tryShowDanmu until resetSlot. state
     * becomes 1 on first show and is not reset anywhere here, so busy is what makes a slot
     * available again. track and layout belong to the current item.
     */
    public static class ShowInfo {
        Rect bounds;
        int track;
        int state = 0;
        boolean busy = false;
        FrameLayout layout = null;

        public int getState() {
            return state;
        }

        public FrameLayout getLayout() {
            return layout;
        }


        public int getTrack() {
            return track;
        }

        public boolean isBusy() {
            return busy;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setBusy(boolean busy) {
            this.busy = busy;
        }

        public void setBounds(Rect bounds) {
            this.bounds = bounds;
        }

        public void setLayout(FrameLayout layout) {
            this.layout = layout;
        }

        /**
         * Has no effect; allocateSlot calls it with the distype before inflating.
         */
        public void prepare(int type) {

        }

        public void setTrack(int track) {
            this.track = track;
        }
    }

    /**
     * Listener for the exit slide. It holds the layout and the owning object through soft
     * references, not strong ones.
     */
    private static class SelfExitAnimatorLisnter implements Animator.AnimatorListener {
        CrsSuperDanmuBroadcast broadcast;
        SoftReference<FrameLayout> layoutRef;
        SoftReference<ViewDanmuContent> ownerRef;

        int slot;

        public SelfExitAnimatorLisnter(CrsSuperDanmuBroadcast broadcast, int width, SoftReference<FrameLayout> layout, SoftReference<ViewDanmuContent> owner, int slot) {
            this.broadcast = broadcast;
            this.layoutRef = layout;
            this.ownerRef = owner;
            this.slot = slot;
        }

        @Override
        public void onAnimationStart(Animator animation) {


        }

        @Override
        public void onAnimationEnd(Animator animation) {
            try {
                ViewDanmuContent owner = ownerRef.get();
                FrameLayout layout = layoutRef.get();
                // Frees the slot and triggers the next show. Any exception, including one from a
                // cleared soft reference, is caught without output.
                owner.onShowFinished(layout, broadcast, slot);
            } catch (Exception e) {
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

    }
}
