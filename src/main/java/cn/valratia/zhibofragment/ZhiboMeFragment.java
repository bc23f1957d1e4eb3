/*
 * Builds the user's own profile page. On view creation it picks a layout by channel type, binds
 * its views, and fills in name, id, levels, badges and avatar from the shared local user and from
 * asynchronous server answers. It also asks the server whether to show the game entry. Clicks on
 * the page's rows open activities, web pages or dialogs, or post an event, and in kid mode every
 * click except settings is refused. The avatar can be replaced by a camera shot or album pick that
 * is cropped and uploaded through onActivityResult, while a weakly held handler runs avatar
 * reloads and a delayed release of the header bitmap that lifecycle callbacks schedule and cancel.
 */
package cn.valratia.zhibofragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.ZhiboExchangeActivity;
import cn.valratia.zhiboactivity.ZhiboFansActivity;
import cn.valratia.zhiboactivity.ZhiboGongxianbangActivity;
import cn.valratia.zhiboactivity.ZhiboGuanzhuActivity;
import cn.valratia.zhiboactivity.ZhiboMoneyActivity;
import cn.valratia.zhiboactivity.ZhiboMyGradeActivity;
import cn.valratia.zhiboactivity.ZhiboSetActivity;
import cn.valratia.zhiboactivity.ZhiboWebActivity;
import cn.valratia.zhiboui.SignDialog;
import cn.valratia.zhiboui.ToastTextDialog;
import cn.valratia.zhiboutil.AnchorTitleUtil;
import cn.valratia.zhiboutil.AvatarCheckTipUtil;
import cn.valratia.zhiboutil.ClipboardMgr;
import cn.valratia.zhiboutil.UserFollow;

import com.chaomoshow.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirovio.compatlibrary.KidModleUtil;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.event.EventNewMsgNotify;
import com.brirovio.sina.libcommon.event.EventShowFragment;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.info.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.message.SystemMessageActivity;
import com.brirovio.sina.libcommon.shopping.ShoppingWrap;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FileUtils;
import com.brirovio.sina.libcommon.utils.GetKikatUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilPhone;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.UtilUserLevel;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.widget.PhotoDialog;
import com.brirovio.sina.libcommon.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiboMeFragment extends Fragment implements View.OnClickListener {
    /**
     * Read once when the fragment is created; onActivityResult uses it to route album picks
     * through GetKikatUtil on API 19 and later.
     */
    boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    private FrameLayout titleLayout;
    private View gameLine;
    /**
     * Shared by every onClick branch that starts an activity; each branch overwrites it before
     * use, so it carries nothing from one click to the next.
     */
    Intent intent;
    private LinearLayout competitionLevelLayout;
    private ImageView avatarImage;
    private AppBarLayout appBarLayout;
    private LinearLayout titleAvatarLayout;
    /**
     * Temp file path for the camera shot, set by refreshUserData; the camera intent writes there
     * and onActivityResult reads the same path, so refreshUserData must have run before the photo
     * dialog is used.
     */
    private String photoPath;
    /**
     * Header background decoded by showBackground and recycled by clearBackground; null means it
     * has to be decoded again before it can be shown.
     */
    private Bitmap userBgBitmap;
    private ImageView avatarView;
    private TextView idText;
    private TextView nameText;
    private TextView nameTitleText;
    private ImageView sexIcon;
    private ImageView guizuIcon;
    private ImageView manageIcon;
    private ImageView luckyNumberIcon;
    private ImageView salesIcon;
    private ImageView topRankIcon;
    private TextView followCountText;
    private TextView fansCountText;
    private TextView signatureText;
    private TextView systemMessageCount;
    private String signature;

    private View rootView;
    private View followLayout;
    private View fansLayout;
    private View rechargeLayout;
    private View exchangeLayout;
    private View gradeLayout;
    private View contributionLayout;
    private View settingsLayout;
    private View gameLayout;
    private View gameFriendsLayout;
    private View memberLayout;
    private View signLayout;
    private View changeInfoView;
    private RelativeLayout joinInLayout;

    private RelativeLayout familyManagerLayout;

    private RelativeLayout anchorInfoLayout;

    /**
     * Created in onCreateView before any refresh, because loadUserInfo, scheduleClearBackground
     * and showBackground post to it without a null check.
     */
    Handler handler;

    private TextView incomeLevelText,consumeLevelText;

    private RelativeLayout sendLevelLayout,receiveLevelLayout,userInfoBg;


    /**
     * Kept so the crop result in onActivityResult can dismiss it and hand it the cropped bitmap
     * for upload.
     */
    PhotoDialog photoDialog;
    /**
     * True from the first option clicked in the photo dialog until the dialog is dismissed; while
     * true, loadUserInfo posts no avatar reloads.
     */
    private boolean isPhotoDialogShowing;

    /**
     * Holds the fragment only weakly, so queued messages, including the 10-second delayed clear,
     * do not keep a destroyed fragment reachable. what 0 reloads the avatar, what 1 releases the
     * header background, and any other value is ignored.
     */
    private static class ImageSetHander extends Handler{
        WeakReference<ZhiboMeFragment>fragmentRef;
        public ImageSetHander(ZhiboMeFragment fragment){
            fragmentRef = new WeakReference<ZhiboMeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The fragment may have been collected while the message waited; the message is then
            // dropped.
            if(fragmentRef.get()==null)
                return;
            switch (msg.what){
                case 0:
                    fragmentRef.get().loadAvatar();
                    break;
                case 1:
                    fragmentRef.get().clearBackground();
                    break;
            }
        }
    }

    /**
     * Asks the server whether to show the game entry, sending user id, token, the channel switch
     * as 1 or 0, app version, MAC, qid and PID; the "code" field of the answer decides. Must run
     * after initViews, since both callbacks touch gameLayout.
     */
    private void requestEntrance() {
        IHttpClient client = IHttpClient.create();
        client.setUrl("https://api" + DomainCheck.domainSuffix  +"/userinfo/control/entrance.html");
        client.addLongParam("user_id", AppKernelManager.localUser.getAiUserId());
        client.addStringParam("token", AppKernelManager.localUser.getToken());
        client.addIntParam("channel_s", UtilSwitch.getInstance().isChannelSwitch()?1:0);
        client.addStringParam("version", ZhiboContext.getVersion(MyApplication.application));
        client.addStringParam("reg_mac", ZhiboContext.getMac());
        client.addStringParam("qid", UtilManager.getInstance().getInfo(MyApplication.application).getQid());
        client.addStringParam("pid", ZhiboContext.PID);
        client.setListener(new URLListner<Integer>() {
            @Override
            public Integer parse(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    // A missing "code" also yields -1, the same as unparsable JSON below, so both
                    // cases hide the entry.
                    return json.optInt("code", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return -1;
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // A failed request hides the game entry.
                gameLayout.setVisibility(View.GONE);
            }

            @Override
            public void onData(Integer code) {
                // Only code 1 shows the entry; for example {"code":0} gives 0 and a non-JSON body
                // gives -1, and both hide it.
                if (code == 1) {
                    gameLayout.setVisibility(View.VISIBLE);
                    // Some layouts have no line_game view; the entry is still shown and only the
                    // divider step is skipped.
                    if (gameLine == null) {
                        return;
                    }
                    gameLine.setVisibility(View.GONE);
                } else {
                    gameLayout.setVisibility(View.GONE);
                }

            }
        });
        client.execute();
    }

    /**
     * Runs from handler message 1, normally 10 seconds after scheduleClearBackground. Nothing
     * happens when there is no bitmap or it is already recycled, so repeated messages have no
     * effect. Setting the field to null makes the next showBackground decode it again.
     */
    private void clearBackground(){
        if(userBgBitmap!=null&&!userBgBitmap.isRecycled()) {
            userBgBitmap.recycle();
            userBgBitmap = null;
            if(userInfoBg!=null)
            userInfoBg.setBackground(null);
        }
    }


    /**
     * Cropping is delegated to PhotoDialog with this fragment, so the crop result comes back to
     * onActivityResult with UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri uri) {
        PhotoDialog.startCrop(uri, this);
    }

    /**
     * Reads the whole image behind a content or file URI into a full-size bitmap, and
     * try-with-resources closes the stream. An IOException is logged and null is returned, which
     * makes the crop branch of onActivityResult stop.
     */
    private Bitmap decodeUri(Uri selectedImage) {
        Bitmap bm = null;
        try {
            ContentResolver cr = getActivity().getContentResolver();
            try (InputStream in = cr.openInputStream(selectedImage)) {
                bm = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Builds new options on each call: no memory cache, stretched exactly to the view, RGB_565 at
     * 2 bytes per pixel, no delay, EXIF ignored, drawn as a circle. Used for the real avatar and
     * for both fallback images.
     */
    private DisplayImageOptions createCircleOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)
                .considerExifParams(false)
                .displayer(new CircleBitmapDisplayer());

        return builder.build();
    }

    UserInfo userInfo;

    /**
     * Queues an avatar load at once from whatever userInfo already holds. When it is still null,
     * loadAvatar takes the URL path. It then fetches fresh user info, copies parts of it into the
     * shared local user and updates the badge icons.
     */
    private void loadUserInfo(String uid) {

        if(!isPhotoDialogShowing)
            handler.sendEmptyMessage(0);
        UserSet.instatnce().getUserInfo(getContext(),uid, true, new UserSet.IUserlisnter() {
            @Override
            public void onStateError(String code) {
                Log.d("onStateError","code="+code);
            }

            @Override
            public void onSuc(UserInfo data) {
                userInfo = data;
                // If the first what 0 is still queued, it is replaced so the avatar loads once
                // with the new data. If it has already run, the avatar loads again.
                if(!isPhotoDialogShowing) {
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(0);
                }
                if (userInfo != null) {
                    // These four values reach the shared local user before the isAdded check, so
                    // they are stored even when the page is already gone.
                    AppKernelManager.localUser.setManage(userInfo.data.manage);
                    AppKernelManager.localUser.setIdentity(userInfo.data.identity);
                    AppKernelManager.localUser.setBindPhone(userInfo.data.phonenumber);
                    AppKernelManager.localUser.setCountryCode(userInfo.data.country_code);
                    if (!isAdded()) // the page is gone by the answer: nothing to show
                        return;



                    // Each badge below is shown only when GuizuUtil returns a resource id other
                    // than 0 or a non-null drawable, and is hidden otherwise.
                    int resId = GuizuUtil.getInstance(getActivity()).getManageIconRes(AppKernelManager.localUser.getManage());
                    if (resId != 0)
                        manageIcon.setImageResource(resId);
                    manageIcon.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);

                    Drawable guizuDrawable = GuizuUtil.getInstance(getActivity()).getGuizuDrawable(AppKernelManager.localUser.getIdentity());
                    if (guizuDrawable != null) {
                        guizuIcon.setVisibility(View.VISIBLE);
                        guizuIcon.setBackground(guizuDrawable);
                    } else
                        guizuIcon.setVisibility(View.GONE);

                    Drawable liangHaoDrawable = GuizuUtil.getInstance(getActivity()).getLuckyNumberDrawable(AppKernelManager.localUser.getIdentity());
                    if (liangHaoDrawable != null) {
                        luckyNumberIcon.setVisibility(View.VISIBLE);
                        luckyNumberIcon.setBackground(liangHaoDrawable);
                    } else{
                        luckyNumberIcon.setVisibility(View.GONE);
                    }

                    Drawable xiaoshouDrawable = GuizuUtil.getInstance(getActivity()).getSalesDrawable(AppKernelManager.localUser.getIdentity());
                    if (xiaoshouDrawable != null) {
                        salesIcon.setVisibility(View.VISIBLE);
                        salesIcon.setBackground(xiaoshouDrawable);
                    } else{
                        salesIcon.setVisibility(View.GONE);
                    }

                    // Unlike the badges above, a null drawable here leaves the icon as it already
                    // was.
                    Drawable topRankDrawable = GuizuUtil.getInstance(getActivity()).getTopRankDrawable(AppKernelManager.localUser.getIdentity());
                    if (topRankDrawable != null) {
                        topRankIcon.setVisibility(View.VISIBLE);
                        topRankIcon.setImageDrawable(topRankDrawable);
                    }

                    // The anchor info and family manager rows each need both the server switch and
                    // the matching role on the local user.
                    anchorInfoLayout.setVisibility(UtilSwitch.getInstance().isShowAnchorInfo() && AppKernelManager.localUser.isAnchor() ? View.VISIBLE : View.GONE);
                    familyManagerLayout.setVisibility(UtilSwitch.getInstance().isShowFamilyManager() && AppKernelManager.localUser.isFamilyLeader() ? View.VISIBLE : View.GONE);
                    // The anchor title is taken from the fresh answer directly rather than from
                    // the local user.
                    AnchorTitleUtil.showAnchorTitle(data.data.is_anchor == 1, competitionLevelLayout, data.data.getAnchor_title());
                }
            }
        });
    }


    /**
     * Fills the two level badges: the background is chosen from the base value, and the number
     * gets a leading space when it has one digit. Traced per side: level 5 shows " 5", level 12
     * shows "12", and a negative level fails the first test, passes the second because any value
     * below 0 is at most 9, and shows " 0". The text is a special color when the base equals
     * Constant.SERVER_DUANWEI and white otherwise.
     */
    private void showUserLevel(UserLevelInfo userLevelInfo) {
        int consumebase =  userLevelInfo.consumebase;
        int incomebase = userLevelInfo.incomebase;
        sendLevelLayout.setBackgroundResource(UtilUserLevel.getConsumeLevelBg(consumebase));
        if(userLevelInfo.consumelevle>=0&&userLevelInfo.consumelevle<=9){
            consumeLevelText.setText(" "+userLevelInfo.consumelevle);
        }else if(userLevelInfo.consumelevle<=9){
            consumeLevelText.setText(" "+0);
        }else{
            consumeLevelText.setText(""+userLevelInfo.consumelevle);
        }
        // Both sides read colors through the attached activity's resources; refreshUserData calls
        // this only when isAdded is true.
        consumeLevelText.setTextColor(consumebase==Constant.SERVER_DUANWEI?getActivity().getResources().getColor(R.color.user_level_7_text):getActivity().getResources().getColor(R.color.white));
        consumeLevelText.setVisibility(View.VISIBLE);


        receiveLevelLayout.setBackgroundResource(UtilUserLevel.getIncomeLevelBg(incomebase));
        if(userLevelInfo.incomelevle>=0&&userLevelInfo.incomelevle<=9){
            incomeLevelText.setText(" "+userLevelInfo.incomelevle);
        }else if(userLevelInfo.incomelevle<=9){
            incomeLevelText.setText(" "+0);
        }else{
            incomeLevelText.setText(""+userLevelInfo.incomelevle);
        }
        incomeLevelText.setTextColor(incomebase==Constant.SERVER_DUANWEI?getResources().getColor(R.color.user_level_7_text):getResources().getColor(R.color.white));
        incomeLevelText.setVisibility(View.VISIBLE);
    }


    /**
     * Looks up views in rootView and wires click handling. It must run after rootView is inflated
     * and before refreshUserData, which writes into these views. Views that some channel layouts
     * lack are either null-checked or looked up inside try blocks whose failure is swallowed.
     */
    private void initViews() {
        titleAvatarLayout = (LinearLayout) rootView.findViewById(R.id.lly_title_avatar);
        avatarImage = (ImageView) rootView.findViewById(R.id.riv_avatar);
        followLayout = rootView.findViewById(R.id.ll_zhibo_me_guanzhu);
        fansLayout = rootView.findViewById(R.id.ll_fans);
        rechargeLayout = rootView.findViewById(R.id.zhibo_rl_chong);
        // Shows and wires the wallet row when this layout has it.
        setupClickableView(R.id.zhibo_rl_chong_ex);
        // The lookup throws a NullPointerException when the layout has no such view; the empty
        // catch lets the page build without it.
        try {
            rootView.findViewById(R.id.zhibo_rl_safe_box).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.zhibo_rl_safe_box).setOnClickListener(this);
        } catch (Exception e) {
        }

        try {
            rootView.findViewById(R.id.rl_shopping).setOnClickListener(this);
        } catch (Exception e) {
        }

        exchangeLayout = rootView.findViewById(R.id.zhibo_rl_ti);
        avatarView = (ImageView) rootView.findViewById(R.id.iv_zhibo_me_tou);
        idText = (TextView) rootView.findViewById(R.id.tv_zhibo_me_id);
        nameText = (TextView) rootView.findViewById(R.id.tv_zhibo_me_name);
        gradeLayout = rootView.findViewById(R.id.zhibo_rl_grade);
        gameLayout = rootView.findViewById(R.id.zhibo_rl_game);
        gameFriendsLayout = rootView.findViewById(R.id.zhibo_rl_game_friends);
        signLayout = rootView.findViewById(R.id.ll_sign);
        contributionLayout = rootView.findViewById(R.id.zhibo_rl_gongxianbang);
        settingsLayout = rootView.findViewById(R.id.zhibo_rl_set);

        followCountText = (TextView) rootView.findViewById(R.id.tv_zhibo_me_guanzhu);
        fansCountText = (TextView) rootView.findViewById(R.id.tv_zhibo_me_fance);

        incomeLevelText = (TextView)rootView.findViewById(R.id.image_level_recive);
        receiveLevelLayout = (RelativeLayout)rootView.findViewById(R.id.rela_level_recive);
        sendLevelLayout = (RelativeLayout)rootView.findViewById(R.id.rela_level_send);
        consumeLevelText = (TextView)rootView.findViewById(R.id.image_level_send);

        sexIcon = (ImageView) rootView.findViewById(R.id.zhibo_me_sex);
        changeInfoView = rootView.findViewById(R.id.iv_change_info);

        guizuIcon = (ImageView) rootView.findViewById(R.id.zhibo_me_guizu);
        manageIcon = (ImageView) rootView.findViewById(R.id.zhibo_guanli);
        luckyNumberIcon = (ImageView) rootView.findViewById(R.id.zhibo_me_lianghao);
        salesIcon = (ImageView) rootView.findViewById(R.id.zhibo_me_xiaoshou);

        signatureText = (TextView) rootView.findViewById(R.id.tv_qianming);

        memberLayout = rootView.findViewById(R.id.zhibo_rl_huiyuan);
        // Channels whose name contains this code hide the member row.
        if (ChannelUtil.getChannel(MyApplication.application).contains("25016")) {
            memberLayout.setVisibility(View.GONE);
        }

        gameLine = rootView.findViewById(R.id.line_game);


        joinInLayout = (RelativeLayout)rootView.findViewById(R.id.rly_join_in);

        // Shown only when the server switch allows it.
        if (joinInLayout != null)
            joinInLayout.setVisibility(UtilSwitch.getInstance().isShowJoinIn() ? View.VISIBLE : View.GONE);

        familyManagerLayout = (RelativeLayout)rootView.findViewById(R.id.rly_jiazu_manager);
        anchorInfoLayout = (RelativeLayout)rootView.findViewById(R.id.rly_anchor_info);
        nameTitleText = (TextView) rootView.findViewById(R.id.tv_zhibo_me_name_title);
        topRankIcon = (ImageView) rootView.findViewById(R.id.iv_user_top_rank);
        competitionLevelLayout = (LinearLayout) rootView.findViewById(R.id.lly_competition_level);
        systemMessageCount = (TextView) rootView.findViewById(R.id.tv_system_message_count);

        // On these five channel types the title bar keeps its layout defaults and no scroll
        // listener is attached, so titleLayout and appBarLayout stay null.
        if (ChannelUtil.isPlainChannel(getContext())
                || ChannelUtil.isSimpleChannel(getContext())
                || ChannelUtil.isLiteChannel(getContext())
                || ChannelUtil.isBasicChannel(getContext())
                || ChannelUtil.isClassicChannel(getContext())) {
        }else {
            titleLayout = (FrameLayout) rootView.findViewById(R.id.fly_title);
            // The title is 44dp plus the status bar tall, with the status bar height as top
            // padding so its content sits below it; for example, at density 3 with a 72 px status
            // bar, 132 + 72 = 204 px.
            Toolbar.LayoutParams params = (Toolbar.LayoutParams) titleLayout.getLayoutParams();
            int paddingTop = new UtilPhone(getContext()).getStatusBarHeight();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ZhiboUIUtils.dip2px(getContext(), 44) + paddingTop;
            titleLayout.setPadding(0,paddingTop,0,0);
            titleLayout.setLayoutParams(params);


            appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbarlayout);
            // As the header collapses, slides the small title avatar strip up into the bar and
            // fades in the title background.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // 计算偏移量
                    int offset = (ZhiboUIUtils.dip2px(getContext(), 54) - titleAvatarLayout.getHeight()) / 2 + titleAvatarLayout.getHeight();
                    // offset is the final upward shift: half the gap between 54dp and the strip
                    // height, plus that height. currentTranslationY is how far the scroll has
                    // passed 170dp minus the title height, capped at offset. At density 2 with a
                    // 60 px strip and a 136 px title, offset = (108 - 60)/2 + 60 = 84, and at
                    // |verticalOffset| 250 the shift is 250 - (340 - 136) = 46.
                    int currentTranslationY = Math.abs(verticalOffset) - (ZhiboUIUtils.dip2px(getContext(), 170) - titleLayout.getHeight());
                    currentTranslationY = currentTranslationY >  offset ? offset : currentTranslationY;
                    Log.i("zhibomefragment", "currentTranslationY = " + currentTranslationY);
                    // The strip only starts moving once the scroll passes 165dp minus the title
                    // height, which is 194 px in the example above.
                    if (Math.abs(verticalOffset) > ZhiboUIUtils.dip2px(getContext(), 165) - titleLayout.getHeight()) {
                        titleAvatarLayout.setTranslationY(- currentTranslationY);
                    }
                    // Full collapse and full expansion set the strip to its end positions exactly,
                    // whatever the steps above produced.
                    if (verticalOffset == -appBarLayout.getTotalScrollRange()) {
                        titleAvatarLayout.setTranslationY(-offset);
                    } else if (verticalOffset == 0){
                        titleAvatarLayout.setTranslationY(0);
                    }
                    // Background opacity reaches full after 20dp of scroll; at density 2, an
                    // offset of -20 px gives 20/40 = 0.5, which is alpha 127.
                    float alphaLevel = Math.abs(verticalOffset * 1.0f / ZhiboUIUtils.dip2px(getContext(), 20));
                    if (alphaLevel > 1) {
                        alphaLevel = 1;
                    }
                    // Channel type 4 uses a fixed three-stop pink gradient; every other type
                    // builds a two-stop gradient from the top_left and top_right colors with the
                    // same alpha.
                    if (ChannelUtil.getChannelType(getContext()) == 4) {
                        GradientDrawable drawable = new GradientDrawable(
                                GradientDrawable.Orientation.LEFT_RIGHT,
                                new int[] { Color.argb((int) (alphaLevel * 255), 236, 73, 166), Color.argb((int) (alphaLevel * 255), 241, 92, 124), Color.argb((int) (alphaLevel * 255), 255, 136, 207) });
                        titleLayout.setBackground(drawable);
                    } else {
                        // 设置渐变色
                        int startColor = getActivity().getResources()
                                .getColor(R.color.top_left);
                        int endColor = getActivity().getResources().getColor(
                                R.color.top_right);
                        GradientDrawable drawable = new GradientDrawable(
                                GradientDrawable.Orientation.LEFT_RIGHT,
                                new int[] { Color.argb((int) (alphaLevel * 255),
                                        Color.red(startColor),
                                        Color.green(startColor),
                                        Color.blue(startColor)),
                                        Color.argb((int) (alphaLevel * 255),
                                                Color.red(endColor),
                                                Color.green(endColor),
                                                Color.blue(endColor)) });
                        titleLayout.setBackground(drawable);
                    }
                }
            });
        }
        userInfoBg = (RelativeLayout)rootView.findViewById(R.id.rl_user_info_bg);

        // The rows wired here without null checks, including rly_sys_msg below, must exist in
        // every layout that onCreateView can pick.
        memberLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        changeInfoView.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        if (exchangeLayout != null) {
            exchangeLayout.setOnClickListener(this);
        }
        gradeLayout.setOnClickListener(this);
        contributionLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        incomeLevelText.setOnClickListener(this);
        receiveLevelLayout.setOnClickListener(this);
        consumeLevelText.setOnClickListener(this);
        sendLevelLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        gameLayout.setOnClickListener(this);

        rootView.findViewById(R.id.rly_sys_msg).setOnClickListener(this);
        if (gameFriendsLayout != null)
            gameFriendsLayout.setOnClickListener(this);
        if (signLayout != null)
            signLayout.setOnClickListener(this);
        if (joinInLayout != null)
            joinInLayout.setOnClickListener(this);
        if (familyManagerLayout != null)
            familyManagerLayout.setOnClickListener(this);
        if (anchorInfoLayout != null)
            anchorInfoLayout.setOnClickListener(this);

        ClipboardMgr.setupCopy(getActivity(), idText, "");
    }




    /**
     * Shows name and id from the shared local user, starts the asynchronous level and user info
     * loads, and sets the sex icon, using the women drawable when isMbSex is true. Called on
     * create, on every resume and whenever the page is shown again.
     */
    private void refreshUserData() {
        long id = AppKernelManager.localUser.getAiUserId();
        String name = AppKernelManager.localUser.getApszNickName();
        nameText.setText(name);
        if (nameTitleText != null)
            nameTitleText.setText(name);
        idText.setText(id + "");
        UserSet.instatnce().loadUserLevel(getActivity(), id, new UserSet.IUserLevellisnter() {
            @Override
            public void onSuc(UserLevelInfo userLevelInfo) {
                // The level answer can arrive after the fragment is detached, and showUserLevel
                // needs the activity's resources.
                if (isAdded())
                    showUserLevel(userLevelInfo);
            }
        },true);
        int sexRes = AppKernelManager.localUser.isMbSex() ? R.drawable.zhibo_women : R.drawable.zhibo_men;
        sexIcon.setImageResource(sexRes);
        // Set on every refresh; the camera branch of the photo dialog and of onActivityResult
        // reads it.
        photoPath = FileUtils.getAvatarTempPath(getContext());
        loadUserInfo(AppKernelManager.localUser.getAiUserId() + "");

    }

    /**
     * Runs on the main thread through handler message 0. When the server marks the avatar review
     * as failed, both avatar views get the placeholder and a tip is shown. In every other case,
     * including when no user info has arrived yet, the URL built from the user id and photo number
     * is loaded.
     */
    private void loadAvatar() {
        if (userInfo != null && userInfo.data != null && userInfo.data.isAvatarAuditFailed()) {
            loadDefaultAvatar(avatarView);
            loadDefaultAvatar(avatarImage);
            AvatarCheckTipUtil.showTip(getActivity(),userInfo);
        } else {
            loadAvatarImage(avatarView);
            loadAvatarImage(avatarImage);
        }
    }

    // shows the placeholder image used when the avatar failed review
    private void loadDefaultAvatar(final ImageView image) {
        // A layout may lack one of the two avatar views.
        if (image == null)
            return;
        DisplayImageOptions options = createCircleOptions();
        ImageLoader.getInstance().displayImage("drawable://2131230897", image, options);
    }

    /**
     * Loads the current avatar URL into the view as a circle; if loading fails, a bundled drawable
     * is shown instead with the same kind of options.
     */
    private void loadAvatarImage(final ImageView image) {
        if (image == null)
            return;
        String photoUrl = BitmapUtil.getAvatarUrl(AppKernelManager.localUser.getAiUserId(), AppKernelManager.localUser.getAusPhotoNumber());
        DisplayImageOptions options = createCircleOptions();
        ImageLoader.getInstance().displayImage(photoUrl, image, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // falls back to the default head image
                ImageLoader.getInstance().displayImage("drawable://2131232760", image, createCircleOptions());
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Count callback that holds its TextView weakly, so a slow count request does not keep the
     * view reachable; if the view is gone the count is dropped, otherwise a count of 42 shows
     * "42".
     */
    public static class CountListner implements ZhiboContext.ICountListner {
        WeakReference<TextView> viewRef;

        public CountListner(TextView v) {
            this.viewRef = new WeakReference<TextView>(v);
        }

        @Override
        public void onCallBack(int count) {
            if (viewRef.get() != null)
                viewRef.get().setText("" + count);
        }
    }

    /**
     * Each call starts two count requests, and their answers land in the text views through
     * CountListner.
     */
    private void refreshFollowCounts() {
        UserFollow.getFollowCount(getActivity(), AppKernelManager.localUser.getAiUserId(), new CountListner(followCountText));
        UserFollow.getFansCount(getActivity(), AppKernelManager.localUser.getAiUserId(), new CountListner(fansCountText));
    }

    /**
     * Queues release of the header bitmap 10000 ms later; showBackground cancels it if the page
     * comes back first. Skipped on the six channel types where showBackground never decodes the
     * bitmap.
     */
    public void scheduleClearBackground(){
        if(!ChannelUtil.isSimpleChannel(getContext())&&!ChannelUtil.isMiniChannel(getContext())
                && !ChannelUtil.isPlainChannel(getContext())
                && !ChannelUtil.isLiteChannel(getContext())
                && !ChannelUtil.isBasicChannel(getContext())
                && !ChannelUtil.isClassicChannel(getContext())) {
            handler.sendEmptyMessageDelayed(1, 10000);
        }
    }

    public void showBackground(){
        if(!ChannelUtil.isSimpleChannel(getContext())&&!ChannelUtil.isMiniChannel(getContext())
                && !ChannelUtil.isPlainChannel(getContext())
                && !ChannelUtil.isLiteChannel(getContext())
                && !ChannelUtil.isBasicChannel(getContext())
                && !ChannelUtil.isClassicChannel(getContext())){
            // A pending release is dropped, so a quick hide and show keeps the same bitmap.
            if(handler.hasMessages(1))
                handler.removeMessages(1);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of each dimension, so a 1080x1920 image becomes 270x480, and at
            // 2 bytes per pixel that is 259200 bytes.
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // The decoded bitmap is reused while it exists; it is decoded again only after
            // clearBackground has released it.
            if(userBgBitmap==null)
                userBgBitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.new_my_bg,options);
            if(userInfoBg!=null)
                userInfoBg.setBackground(new BitmapDrawable(userBgBitmap));
        }
    }

    /**
     * Shows and wires a view by id; the catch lets layouts without that view pass unchanged.
     */
    public void setupClickableView(int resId) {
        try {
            rootView.findViewById(resId).setVisibility(View.VISIBLE);
            rootView.findViewById(resId).setOnClickListener(this);
        } catch (Exception e) {
        }
    }

    /**
     * Handles three results: 1 is the camera capture, 2 is the album pick, and UCrop.REQUEST_CROP
     * is the cropped image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled camera, album or crop results are ignored, and super is not called for them.
        if (resultCode == Activity.RESULT_CANCELED) return;
        // The camera branch runs before the data null check because the shot is written to
        // photoPath rather than returned in data. Above API 22 the file is shared through the
        // app's FileProvider.
        if (requestCode == 1) {
            File photoFile = new File(photoPath);

            Uri cropImageUri = Uri.fromFile(photoFile);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                cropImageUri = FileProvider.getUriForFile(getActivity(), AppUtils.getPackageName(getContext()) + ".fileprovider", photoFile);
            }
            startCrop(cropImageUri);
        }
        // Album and crop results need data; a null here ends handling and also skips
        // super.onActivityResult.
        if (data == null)
            return;
        if (requestCode == 2) {
            Uri avatarImageUri = data.getData();
            // On API 19 and later, the picked URI is converted by GetKikatUtil before cropping.
            if (isKitKat) {
                avatarImageUri = GetKikatUtil.getImageUri(getActivity(), data.getData());
            }
            startCrop(avatarImageUri);
        }
        // Only a successful crop is processed here; a crop error is only logged, and in both cases
        // super runs at the end.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The crop output URI is read from PhotoDialog's static field, not from data.
            final Uri resultUri = PhotoDialog.cropUri;
            if (resultUri != null) {
                Bitmap croppedBitmap = decodeUri(resultUri);
                if (croppedBitmap == null)
                    return;
                // Without a photo dialog, the cropped bitmap is decoded but nothing is uploaded.
                if (photoDialog != null) {
                    photoDialog.dismiss();
                    AppKernelManager.setSdkReady(false);
                    photoDialog.uploadAvatar(avatarView, croppedBitmap, AppKernelManager.localUser.getAiUserId() + "", AppKernelManager
                            .localUser.getToken());
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // UCrop reports the failure inside data.
            final Throwable cropError = UCrop.getError(data);
            Log.e("curop", "errr",cropError);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    SignDialog signDialog;

    /**
     * In kid mode, every click except settings shows a toast and stops. Otherwise the view id
     * picks the target: most rows open an activity, or a ZhiboWebActivity with an "href" URL built
     * from the local user's id and token.
     */
    @Override
    public void onClick(View v) {
        if (KidModleUtil.getInstance().isKidMode()) {
            if (v.getId() != R.id.zhibo_rl_set) {
                ZhiboUIUtils.showToast(getActivity(),"青少年模式暂不支持该功能哦");
                return;
            }
        }
        switch (v.getId()) {
            case R.id.iv_change_info:
                intent = new Intent(getActivity(), ZhiboSetActivity.class);
                // Opens the same activity as the settings row, but with "setTpye" 0 instead of 1.
                intent.putExtra("setTpye", 0);
                startActivity(intent);
                break;
            case R.id.iv_zhibo_me_tou:
                // Nothing happens until user info has loaded.
                if (userInfo != null && userInfo.data != null) {
                    int avatarState = userInfo.data.avatar;
                    // State 3, from either the server user info or the local user's examine
                    // record, shows a message dialog in place of the photo dialog.
                    if (avatarState == 3 || AppKernelManager.localUser.getExamine().photo == 3) {
                        ToastTextDialog dialog = new ToastTextDialog(getActivity(), R.style.MyDialog2);
                        dialog.setMessage(this.getString(R.string.shenhe7));
                        dialog.show();
                        return;
                    }
                    photoDialog = new PhotoDialog(getActivity(), avatarState,new PhotoDialog.PhotoDialogListener() {
                        @Override
                        public void onPhotoDialogClick(View view) {
                            // Set before either option starts, so loadUserInfo posts no avatar
                            // reloads until the dialog is dismissed.
                            isPhotoDialogShowing = true;
                            switch (view.getId()) {
                                case R.id.ll_dia_camera:
                                    File photoFile = new File(photoPath);
                                    Uri imageUri = Uri.fromFile(photoFile);
                                    // From API 24 a file URI cannot be handed to another app, so
                                    // the camera gets a FileProvider URI.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        imageUri = FileProvider.getUriForFile(getActivity(), AppUtils.getPackageName(getContext()) + ".fileprovider", photoFile);
                                    }
                                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    // Request code 1 is handled by the camera branch of
                                    // onActivityResult, and code 2 below by the album branch.
                                    startActivityForResult(intentFromCapture, 1);
                                    break;
                                case R.id.ll_dia_album:
                                    Intent photoPickerIntent = new Intent(
                                            Intent.ACTION_GET_CONTENT);
                                    photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                    photoPickerIntent.setType("image/*");
                                    startActivityForResult(photoPickerIntent, 2);
                                    break;
                            }
                        }
                    });
                    photoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isPhotoDialogShowing = false;
                        }
                    });
                    photoDialog.show();
                }
                break;
            case R.id.ll_zhibo_me_guanzhu:
                intent = new Intent(getActivity(), ZhiboGuanzhuActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_fans:
                intent = new Intent(getActivity(), ZhiboFansActivity.class);
                startActivity(intent);
                break;
            case R.id.zhibo_rl_chong:
                intent = new Intent(getActivity(), ZhiboMoneyActivity.class);
                intent.putExtra("door", 1);
                startActivity(intent);
                break;
            case R.id.zhibo_rl_safe_box:
                intent = new Intent(getActivity(), ZhiboWebActivity.class);
                // URL_SAFEBOX is a format string filled with user id, MAC and token, in that
                // order.
                String safeboxUrl = String.format(ZhiboContext.URL_SAFEBOX,
                        AppKernelManager.localUser.getAiUserId(),
                        ZhiboContext.getMac(),
                        AppKernelManager.localUser.getToken());
                intent.putExtra("href",safeboxUrl);
                getActivity().startActivity(intent);
                break;
            case R.id.zhibo_rl_ti:
                intent = new Intent(getActivity(), ZhiboExchangeActivity.class);
                startActivity(intent);
                break;
            case R.id.zhibo_rl_chong_ex:
                intent = new Intent(getActivity(), ZhiboWebActivity.class);
                // The query carries user id, token, PID and the current country and language
                // codes.
                String exchangeUrl = "https://live" + DomainCheck.domainSuffix + "/wallet/index.html?user_id=" +
                        AppKernelManager.localUser.getAiUserId() + "&token="
                        + AppKernelManager.localUser.getToken() + "&pid=" + ZhiboContext.PID + "&country_code=" + MultiLanguageUtil.getInstance().getCountryCode()+ "&language_code="+ MultiLanguageUtil.getInstance().getLanguageCode();
                intent.putExtra("href", exchangeUrl);
                getActivity().startActivity(intent);
                break;
            case R.id.rela_level_recive:
            case R.id.image_level_recive:
                intent = new Intent(getActivity(), ZhiboMyGradeActivity.class);
                startActivity(intent);
                break;
            case R.id.rela_level_send:
            case R.id.image_level_send:
                intent = new Intent(getActivity(), ZhiboMyGradeActivity.class);
                startActivity(intent);
                break;
            case R.id.zhibo_rl_grade:
                intent = new Intent(getActivity(), ZhiboMyGradeActivity.class);
                startActivity(intent);
                break;
            case R.id.zhibo_rl_set:
                intent = new Intent(getActivity(), ZhiboSetActivity.class);
                intent.putExtra("setTpye", 1);
                startActivity(intent);
                break;
            case R.id.zhibo_rl_gongxianbang:
                intent = new Intent(getActivity(), ZhiboGongxianbangActivity.class);
                startActivity(intent);
                break;
            case R.id.zhibo_rl_game:
                String url = ZhiboContext.GAME_CENTER;
                url = url + "?version=" + AppUtils.getVersionName(getActivity());
                intent = new Intent(getActivity(), ZhiboWebActivity.class);
                intent.putExtra("href", url);
                getActivity().startActivity(intent);
                break;
            case R.id.zhibo_rl_game_friends: // 显示游戏好友
                // Posts EventShowFragment(13) on the default bus; nothing else happens here.
                EventBus.getDefault().post(new EventShowFragment(13));
                break;
            case R.id.ll_sign:
                // A single SignDialog is created on the first click and reused afterwards.
                if (signDialog == null) {
                    signDialog = new SignDialog(getActivity(), true);
                }
                signDialog.showSignDialog();
                break;
            case R.id.zhibo_rl_huiyuan:
                intent = new Intent(getActivity(), ZhiboWebActivity.class);
                // URL_HUIYUAN is appended to with "&", so it must already contain a query.
                String urlHuiyuan = ZhiboContext.URL_HUIYUAN + "&user_id=" +
                        AppKernelManager.localUser.getAiUserId() + "&token="
                        + AppKernelManager.localUser.getToken() +
                        "&reg_mac=" + ZhiboContext.getMac() +
                        "&pid=" + ZhiboContext.PID;
                intent.putExtra("href", urlHuiyuan);
                getActivity().startActivity(intent);
                break;
            case R.id.rly_join_in:
                intent = new Intent(getActivity(), ZhiboWebActivity.class);
                intent.putExtra("showShare",true);
                intent.putExtra("href", ZhiboContext.URL_AUTHENTICATION);
                intent.putExtra("description", getString(R.string.share_anchor));
                getActivity().startActivity(intent);
                break;
            case R.id.rly_jiazu_manager:
                intent = new Intent(getActivity(), ZhiboWebActivity.class);
                intent.putExtra("href", ZhiboContext.URL_FAMILY_MANAGER);
                getActivity().startActivity(intent);
                break;
            case R.id.rly_anchor_info:
                intent = new Intent(getActivity(), ZhiboWebActivity.class);
                intent.putExtra("href", ZhiboContext.URL_ANCHOR_INFO);
                getActivity().startActivity(intent);
                break;
            case R.id.rly_sys_msg:
                SystemMessageActivity.startActivity(getContext());
                break;
            case R.id.rl_shopping:
                intent = new Intent(getActivity(), ZhiboWebActivity.class);
                String shoppingUrl = ShoppingWrap.getShoppingUrl(getContext());
                intent.putExtra("href", shoppingUrl);
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Picks the layout by channel type: 9, 5, 4, 6, 3 and 10 have their own layouts and any other
     * type uses the default. Setup then runs in a fixed order: the handler first because
     * refreshUserData posts to it, and initViews before refreshUserData and requestEntrance, which
     * write into the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int channelType = ChannelUtil.getChannelType(getContext());
        int layoutResId = R.layout.zhibo_me_fragment;
        switch (channelType) {
            case 9:
                layoutResId = R.layout.zhibo_me_fm_suif;
                break;
            case 5:
                layoutResId = R.layout.zhibo_me_fragment_pink;
                break;
            case 4:
                layoutResId = R.layout.zhibo_me_fragment_chao;
                break;
            case 6:
                layoutResId = R.layout.zhibo_me_fragment_spring;
                break;
            case 3:
                layoutResId = R.layout.zhibo_me_fragment_zhifu;
                break;
            case 10:
                layoutResId = R.layout.zhibo_me_fragment_yetu;
                break;
        }
        rootView = inflater.inflate(layoutResId, container, false);
        handler = new ImageSetHander(this);
        initViews();
        refreshUserData();
        requestEntrance();

        UtilLog.d("zhibome","isShowSignInMine=" + UtilSwitch.getInstance().isShowSignInMine() + "    isShowSignLogin=" + UtilSwitch.getInstance().isShowSignLogin());
        if (signLayout != null) {
            // The sign row needs both switches; when either is off, the row is INVISIBLE rather
            // than GONE, so it still takes up space.
            if (UtilSwitch.getInstance().isShowSignInMine() && UtilSwitch.getInstance().isShowSignLogin()) {
                signLayout.setVisibility(View.VISIBLE);
            } else {
                signLayout.setVisibility(View.INVISIBLE);
            }
        }

        if (gameFriendsLayout != null) {
            // The plain channel never shows the game friends row, whatever the switch says.
            if (UtilSwitch.getInstance().isShowGameFriends() && !ChannelUtil.isPlainChannel(getContext())) {
                gameFriendsLayout.setVisibility(View.VISIBLE);
            } else {
                gameFriendsLayout.setVisibility(View.GONE);
            }
        }

        // Guarded because onCreateView can run again on the same instance, and EventBus throws
        // when a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // This still posts the delayed release; when it fires, the handler drops it if the
        // fragment has been collected.
        scheduleClearBackground();
    }

    /**
     * Hiding queues release of the background; showing again refreshes the counts and user data
     * and restores the background.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        UtilLog.d("bmp", "onHiddenChanged" + hidden);
        if(hidden) {
            scheduleClearBackground();
        }else {
            refreshFollowCounts();
            refreshUserData();
            showBackground();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing queues the background release, and onResume cancels it through showBackground.
        scheduleClearBackground();
    }

    @Override
    public void onResume() {
        HMTAgentUtil.onResume(getContext());
        super.onResume();
        // The signature is URL-decoded twice, so a doubly encoded "%2520" becomes "%20" and then a
        // space. If decoding throws, the raw text is shown; a null signature shows the default
        // string instead.
        signature = AppKernelManager.localUser.getQianMing();
        if (signature != null) {
            String decodedSignature = signature;
            try {
                decodedSignature = URLDecoder.decode(URLDecoder.decode(signature));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (signatureText != null) {
                signatureText.setText(decodedSignature);
            }
        } else {
            if (signatureText != null) {
                signatureText.setText(R.string.defualt_signature);
            }
        }

        refreshFollowCounts();
        ImageLoader.getInstance().resume();
        refreshUserData();
        showBackground();
        UtilLog.d("bmp", "onResume");
    }

    /**
     * Sticky, so a count posted before this fragment registered is still delivered. The event is
     * taken off the bus once it has been handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventNewMsgNotify(EventNewMsgNotify event) {
        if (event == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(event);

        if (systemMessageCount != null) {
            // A count of 0 or less hides the badge; the text is set either way.
            systemMessageCount.setVisibility(event.getCount() > 0 ? View.VISIBLE : View.GONE);
            systemMessageCount.setText(String.valueOf(event.getCount()));
        }
    }
}
