/*
 * Runs the app's main screen: it picks a layout per channel, wires the bottom navigation in
 * initVars, and turns each tab click in onClick into a fragment switch in the shared content
 * container. The content is either a cached native fragment via showFragment/showOrAddFragment, or
 * a web page via showWebFragment. The currentFragment field links these paths: each switch first
 * hides whatever it points to and then records the newly shown fragment. Minor mode, driven
 * through KidModleUtil, limits which tabs respond and can swap the home content for its own
 * fragment. EventBus subscriptions, registered in initVars and removed in onDestroy, let other
 * components move the bottom bar, show a badge or dialog, report a push token, or open a tab.
 */
package cn.valratia.main;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.AutoHideBarEvent;
import cn.valratia.eventbus.EventLoginSuc;
import cn.valratia.main.homepage.MainFragment;
import cn.valratia.main.homepage.WebFragment;
import cn.valratia.zhiboactivity.ZhiboWebActivity;
import cn.valratia.zhiboactivity.xiaoyouxi.XyxGameWebviewActivity;
import cn.valratia.zhibofragment.ZhiboGameFragment;
import cn.valratia.zhibofragment.ZhiboMeFragment;
import cn.valratia.zhiboui.GuestRegisterTipDialog;

import com.chaomoshow.live.R;
import com.lzf.easyfloat.EasyFloat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.compatlibrary.KidModleUtil;
import com.brirovio.compatlibrary.messaging.EventFirebaseMessaging;
import com.brirovio.sina.libcommon.FragmentBackHandler.BackHandlerHelper;
import com.brirovio.sina.libcommon.beibao.BeibaoManger;
import com.brirovio.sina.libcommon.beibao.event.EventBeibao;
import com.brirovio.sina.libcommon.event.EventNewMsgNotify;
import com.brirovio.sina.libcommon.event.EventShowFragment;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.shopping.ShoppingWrap;
import com.brirovio.sina.libcommon.shopping.help.ExperieceInfoDialog;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.DateTimeUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.widget.AnimationDrawablePlay;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.Request;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播室主界面，包括【我】【首页】【排行榜】【桌面】【游戏】
 */
public class MainActivity extends MainBaseActivity implements View.OnClickListener {

    /**
     * Fragment tags used with findFragmentByTag, so an existing home or "me" fragment is reused
     * instead of being added a second time; jumpToHomePage and setKidFragment look up the home
     * fragment by MAIN_FRAGMENT.
     */
    public static final String MAIN_FRAGMENT = "TAG1";
    public static final String FRAGMENT_ME = "TAG2";

    private TextView statusBarText;
    /**
     * Each icon's view tag holds the animation drawable id that playIconAnim reads; initIconViews
     * stores these ids and shows each icon's first frame.
     */
    private ImageView homeIcon, rankIcon, previewIcon, gameIcon, discoverIcon, meIcon;
    /**
     * The animation currently playing; it is kept so the next playIconAnim call can stop it,
     * leaving at most one tab icon animating.
     */
    private AnimationDrawablePlay animPlayer;
    private RelativeLayout drawerLeftContainer;
    /**
     * Fragment that KidModleUtil supplies for minor mode; it is refreshed by setKidFragment and
     * asked in onBackPressed whether back navigation may proceed.
     */
    Fragment kidFragment;
    private RelativeLayout meTab;
    private RelativeLayout homeTab;
    private RelativeLayout gameTab;
    /**
     * The fragment last shown in the content container; hideFragments hides it at the start of
     * every switch.
     */
    Fragment currentFragment;

    private RelativeLayout oneOnOneTab;

    private DrawerLayout drawerLayout;
    /**
     * Cached discover page URL, rebuilt in onClick only when it no longer contains the current
     * user id and token.
     */
    private StringBuffer discoverUrl;
    private View bottomBar;
    /**
     * Created in initVars for the delayed minor-mode check; onDestroy clears its pending callbacks
     * so the check cannot run on a destroyed activity.
     */
    private Handler handler;

    // 底部导航中可被选中的按钮
    int[] navItemIds = {R.id.iv_zhibo_l, R.id.iv_zhibo_me, R.id.rl_anchor_order, R.id.ll_user_order, R.id.iv_zhibo_game,
            R.id.rl_disconver, R.id.rl_charts_info, R.id.rl_one_on_one};

    /**
     * Selects only the view whose id equals id and deselects every other item. Ids missing from
     * the current channel layout come back null and are skipped. For example, id =
     * R.id.iv_zhibo_me leaves the me tab as the sole selected item, while an id outside
     * navItemIds, such as the start-live icon, deselects all of them.
     */
    private void selectNavItem(int id, boolean select) {
        for (int navId : navItemIds) {
            View view = findViewById(navId);
            if (view != null) {
                view.setSelected(navId == id);
            }
        }
    }

    /***
     * 显示要展示的fragment，填充到调用方controller view，其他的界面不可见
     */
    private void showOrAddFragment(FragmentTransaction ft, Fragment fragment, String tag) {
        // An existing fragment with this tag wins, and the freshly built instance passed in is
        // then thrown away.
        Fragment f = fragmentManager.findFragmentByTag(tag);
        if (f == null) {
            ft.add(R.id.fl_zhibo_content, fragment, tag);
            f = fragment;
        }
        // The transaction is committed here and only when the target is hidden. If the target is
        // already visible, the caller's pending hide of currentFragment is dropped with the
        // uncommitted transaction, so clicking the active tab changes nothing. Callers must not
        // commit ft themselves.
        if (!f.isVisible()) {
            ft.show(f);
            currentFragment = f;
            ft.commit();
        }
    }


    /****
     * 初始化底部图标
     */
    private void initIconViews() {
        homeIcon = (ImageView) findViewById(R.id.imageview);
        rankIcon = (ImageView) findViewById(R.id.imageview12);
        previewIcon = (ImageView) findViewById(R.id.imageview13);

        gameIcon = (ImageView) findViewById(R.id.imageview21);
        discoverIcon = (ImageView) findViewById(R.id.imageview22);
        meIcon = (ImageView) findViewById(R.id.imageview2);
        // Every icon lookup is null-checked because each channel layout from getLayoutResId may
        // lack some of these views.
        if (rankIcon != null) {
            rankIcon.setTag(R.drawable.anim_btn_paihang);
            rankIcon.setImageResource(R.mipmap.iv_btn_anim_paihang0);
        }
        if (previewIcon != null) {
            previewIcon.setTag(R.drawable.anim_btn_yujian);
            previewIcon.setImageResource(R.mipmap.iv_btn_anim_yujian0);
        }
        if (gameIcon != null) {
            gameIcon.setTag(R.drawable.anim_btn_game);
            gameIcon.setImageResource(R.mipmap.iv_btn_anim_game0);
        }
        if (discoverIcon != null) {
            discoverIcon.setTag(R.drawable.anim_btn_faxian);
            discoverIcon.setImageResource(R.mipmap.iv_btn_anim_faxian0);
        }
        // Only on animated-icon channels do the home and me icons get animation tags, and only
        // there does the home icon start animating at launch.
        if (ChannelUtil.isAnimatedIconChannel(this)) {

            homeIcon.setTag(R.drawable.anim_btn_shouye);
            homeIcon.setImageResource(R.mipmap.iv_btn_anim_shouye20);

            meIcon.setTag(R.drawable.anim_btn_me);
            meIcon.setImageResource(R.mipmap.iv_btn_anim_me0);
            playIconAnim(homeIcon);
        }
    }

    private void startGameWebview() {

        XyxGameWebviewActivity.start(this);
    }


    /**
     * Stops any running animation, reads the drawable id from the view's tag, and keeps the newly
     * started player so the next call can stop it. The tag must hold an Integer, which
     * initIconViews sets; a null view is ignored.
     */
    private void playIconAnim(ImageView iv) {
        if (iv != null) {
            if (animPlayer != null && animPlayer.isRunning()) {
                animPlayer.stop();
            }
            int resId = (Integer) iv.getTag();
            AnimationDrawablePlay player = AnimationDrawablePlay.create();
            player.setImageView(iv);
            animPlayer = player.start(resId);
        }
    }

    /**
     * Sends the user id, push token, product id and app version to the token-report endpoint.
     * parse hands the body back unchanged, and onData only logs it, so the response has no further
     * effect. It is triggered by onEventFirebaseMessaging.
     */
    private void reportCloudToken(String token) {
        IHttpClient client = IHttpClient.create();
        client.setUrl(ZhiboContext.URL_REPORT_CLOUD_TOKEN);
        client.addLongParam("uid", AppKernelManager.localUser.getAiUserId());
        client.addStringParam("token", token);
        client.addStringParam("p_id", ZhiboContext.PID);
        client.addStringParam("ver", ZhiboContext.getVersion(this));
        client.setListener(new URLListner<String>() {
            @Override
            public String parse(String body) {
                return body;
            }

            @Override
            public void onData(String data) {
                UtilLog.d("report_cloud_token", data);
            }
        });
        client.execute();
    }

    /**
     * Looks the view up on each call because layouts differ per channel. It shows the fixed
     * minor-mode caption when showBar is true and removes the view from layout otherwise.
     */
    private void showMinorModeBar(boolean showBar) {
        statusBarText = (TextView) findViewById(R.id.tv_status_bar);
        if (statusBarText != null) {
            statusBarText.setText("青少年模式保护中");
            statusBarText.setVisibility(showBar ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    protected int getLayoutResId() {
        // Channel types 3, 4, 5, 6, 9 and 10 each get their own layout, and every other type gets
        // the default one. Many view lookups in this class are null-checked because of this.
        switch (ChannelUtil.getChannelType(this)) {
            case 3:
                return R.layout.main_wuta_activity;
            case 4:
                return R.layout.main_chao_activity;
            case 5:
                return R.layout.main_pink_activity;
            case 6:
                return R.layout.main_spring_activity;
            case 9:
                return R.layout.main_suifeng_activity;
            case 10:
                return R.layout.main_yetu_activity;
            default:
                return R.layout.zhibo_main_activity;
        }
    }

    private void deselectGameTab() {
        if (gameTab != null) {
            gameTab.setSelected(false);
        }
    }

    /**
     * Only channel types 2 and 8 animate tab icons; for all other channels this method returns at
     * once. Index 0 is home, 1 is the ranking/preview or one-on-one tab, 2 is discover or game,
     * and 3 is me. The chosen tab's icon animates and the other icons are reset to their first
     * frame.
     */
    private void updateTabIcons(int selectIndex) {
        if (ChannelUtil.getChannelType(this) != 2 && ChannelUtil.getChannelType(this) != 8) {
            return;
        }
        switch (selectIndex) {
            case 0:
                playIconAnim(homeIcon);
                setIconResource(rankIcon, R.mipmap.iv_btn_anim_paihang0);
                setIconResource(previewIcon, R.mipmap.iv_btn_anim_yujian0);
                setIconResource(gameIcon, R.mipmap.iv_btn_anim_game0);
                setIconResource(discoverIcon, R.mipmap.iv_btn_anim_faxian0);
                break;
            case 1:
                setIconResource(homeIcon, R.mipmap.iv_btn_anim_shouye0);
                // The rank icon animates when the charts tab is visible; otherwise the preview
                // icon stands in for this slot.
                if (findViewById(R.id.rl_charts_info).getVisibility() == View.VISIBLE) {
                    playIconAnim(rankIcon);
                } else {
                    playIconAnim(previewIcon);
                }

                setIconResource(gameIcon, R.mipmap.iv_btn_anim_game0);
                setIconResource(discoverIcon, R.mipmap.iv_btn_anim_faxian0);

                break;
            case 2:
                setIconResource(homeIcon, R.mipmap.iv_btn_anim_shouye0);
                setIconResource(rankIcon, R.mipmap.iv_btn_anim_paihang0);
                setIconResource(previewIcon, R.mipmap.iv_btn_anim_yujian0);
                // initVars hides ll_disconver_normal when games are enabled, so this picks the
                // game icon in that case and the discover icon otherwise.
                playIconAnim(findViewById(R.id.ll_disconver_normal).getVisibility() == View.VISIBLE ? discoverIcon : gameIcon);

                break;
            case 3:
                setIconResource(homeIcon, R.mipmap.iv_btn_anim_shouye0);
                setIconResource(rankIcon, R.mipmap.iv_btn_anim_paihang0);
                setIconResource(previewIcon, R.mipmap.iv_btn_anim_yujian0);
                setIconResource(discoverIcon, R.mipmap.iv_btn_anim_faxian0);
                setIconResource(gameIcon, R.mipmap.iv_btn_anim_game0);
                playIconAnim(meIcon);
                // Returns early so the shared reset below does not overwrite the me icon that just
                // started animating; an unknown index leaves every icon as it is.
                return;
            default:
                return;
        }
        setIconResource(meIcon, R.mipmap.iv_btn_anim_me0);
    }


    private void setIconResource(ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Only queues the hide in the given transaction, so it takes effect only if that transaction
     * is later committed.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

    }

    /**
     * Marks the home item selected and shows index 1, which in minor mode becomes the kid fragment
     * instead of the home fragment.
     */
    @Override
    protected void showHomeTab() {
        super.showHomeTab();
        selectNavItem(R.id.iv_zhibo_l, true);
        showFragment(1);
    }


    /**
     * Guests are sent to login instead of seeing the "me" page.
     */
    @Override
    protected void showMeTab() {
        super.showMeTab();
        if (SignInOut.getInstance().isGuest()) {
            invokeLogin();
        } else {
            showFragment(2);
        }
    }


    /*****
     * 显示webviewFragment
     *
     * @param pageName
     * @param url
     */
    protected WebFragment showWebFragment(String pageName, String url) {
        super.showMeTab();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Web pages are cached by pageName; a later call with a new url replaces the page.
        WebFragment fragment = (WebFragment) fragmentManager.findFragmentByTag(pageName);
        hideFragments(ft);
        // Reuses the cached page only when its stored "url" argument equals the requested url, so
        // url must not be null. Otherwise replace removes every fragment in the container,
        // including the home and "me" fragments, and a later showOrAddFragment finds no fragment
        // under their tags and adds a fresh one.
        if (fragment != null && url.equals(fragment.getArguments().getString("url"))) {
            ft.show(fragment);
        } else {
            fragment = WebFragment.newInstance(url);
            ft.replace(R.id.fl_zhibo_content, fragment, pageName);
        }
        // Recording the web fragment here lets the next tab switch hide it through hideFragments.
        currentFragment = fragment;
        ft.commit();
        return fragment;
    }


    public DrawerLayout getDrawer() {
        return drawerLayout;
    }

    @Override
    public void initVars() {


        // The listener gets the activity only through a weak reference; kidFragment is read once
        // here and read again whenever minor mode is entered.
        KidModleUtil.getInstance().addListener(new KidListner(new WeakReference<MainActivity>(MainActivity.this)));
        kidFragment = KidModleUtil.getInstance().getKidFragment();

        // Registration must happen before any event can arrive and must be paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        bottomBar = findViewById(R.id.lll_bu);

        // 设置启动直播点击
        findViewById(R.id.iv_zhibo_icon).setOnClickListener(this);


        homeTab = (RelativeLayout) findViewById(R.id.iv_zhibo_l);

        meTab = (RelativeLayout) findViewById(R.id.iv_zhibo_me);

        Log.e("channel", ChannelUtil.getChannel(this));


        // Channels whose name ends in either of these two suffixes lose the left content area and
        // the discover tab.
        if (ChannelUtil.getChannel(this).endsWith("25016") || ChannelUtil.getChannel(this).endsWith("25023")) {

            findViewById(R.id.id_left_content).setVisibility(View.GONE);
            findViewById(R.id.rl_disconver).setVisibility(View.GONE);
        }

        if (ChannelUtil.isImmersiveChannel(this) || ChannelUtil.isImmersiveVideoChannel(this) || ChannelUtil.isImmersiveLiveChannel(this)) {
            ImmerseStatusBar.setImmersive(this); //部分渠道添加沉浸式状态栏
        }

        // Home is the tab shown first, so it starts out selected before any click.
        homeTab.setSelected(true);

        homeTab.setOnClickListener(this);
        meTab.setOnClickListener(this);
        if (gameTab != null) {
            gameTab.setOnClickListener(this);
        }
        // Any failure while wiring the two order buttons is swallowed, and the screen simply goes
        // without them.
        try {
            View anchorOrderView = this.findViewById(R.id.rl_anchor_order);
            View userOrderView = this.findViewById(R.id.ll_user_order);
            if ((anchorOrderView != null) && (userOrderView != null)) {
                if (ChannelUtil.isOrderHiddenChannel(getApplicationContext())) {
                    //部分渠道去掉 主播信息 和 个人信息的Button
                    anchorOrderView.setVisibility(View.GONE);
                    userOrderView.setVisibility(View.GONE);
                } else {
                    anchorOrderView.setOnClickListener(this);
                    userOrderView.setOnClickListener(this);
                }
            }
        } catch (Exception e) {
        }

        // When games are on and the channel allows them, the game variant of the discover item
        // replaces the normal one; updateTabIcons later reads this visibility to pick which icon
        // to animate.
        if (findViewById(R.id.ll_disconver_normal) != null &&
                UtilSwitch.getInstance().isGameEnabled() &&
                !ChannelUtil.isGameDisabledChannel(this)
                ) {
            findViewById(R.id.ll_disconver_normal).setVisibility(View.GONE);
            findViewById(R.id.ll_disconver_game).setVisibility(View.VISIBLE);
        }

        try {
            if (findViewById(R.id.rl_charts_info) != null) {
                findViewById(R.id.rl_charts_info).setOnClickListener(this);
            }
            if (findViewById(R.id.rl_disconver) != null) {
                findViewById(R.id.rl_disconver).setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Requests the user's avatar with no listener, so the image is only loaded here and
            // not displayed.
            String avatarUrl = BitmapUtil.getAvatarUrl(AppKernelManager.localUser.getAiUserId(), AppKernelManager.localUser.getAusPhotoNumber());
            ImageLoader.getInstance().loadImage(avatarUrl, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler = new Handler();
        //检查模式
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KidModleUtil.getInstance().checkKidMode(MainActivity.this, fragmentManager);
            }
        }, 1000);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        if (drawerLayout != null) {
            // Locked closed, the drawer cannot be dragged open by the user. onClick changes the
            // lock for each tab, and an EventShowFragment of type 3 can still open it in code.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerLeftContainer = (RelativeLayout) findViewById(R.id.rela_drawer_left_container);
        }

        // Icons are initialised last, after the channel-specific visibility changes above.
        initIconViews();

    }


    /**
     * Clicking the home tab runs the full onClick path, which shows the home fragment. Any
     * exception from the lookup or the cast, including a null fragment, is swallowed, and the page
     * jump is then skipped.
     */
    @Override
    public void jumpToHomePage(String pid) {
        //假如当前不是主页
        homeTab.performClick();
        try {
            MainFragment mainFragment = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            mainFragment.jumpToPage(pid);
        } catch (Exception e) {
        }


    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless a kid fragment exists and KidModleUtil reports it can go back. An
        // exception from that check lets back proceed.
        boolean backAllowed = false;
        try {
            if (kidFragment != null && KidModleUtil.getInstance().canGoBack(kidFragment)) {
                backAllowed = true;
            }
        } catch (Exception e) {
            backAllowed = true;
        }
        if (!backAllowed) {

            return;
        }
        // Fragments that implement the back-handler contract get the first chance. If none
        // consumes the press, the task is sent to the background rather than finishing this
        // activity.
        if (!BackHandlerHelper.handleBackPress(this)) {
            moveTaskToBack(true);
        }

    }

    /**
     * 底部导航按钮的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // In minor mode only the home and me tabs work: home shows the protection caption, me
        // hides it, and every other button only shows a toast.
        if (KidModleUtil.getInstance().isKidMode()) {
            if (v.getId() == R.id.iv_zhibo_l || v.getId() == R.id.iv_zhibo_me) {
                if (v.getId() == R.id.iv_zhibo_l) {
                    showMinorModeBar(true);
                } else if (v.getId() == R.id.iv_zhibo_me) {
                    showMinorModeBar(false);
                }

            } else {

                ZhiboUIUtils.showToast(MainActivity.this, "青少年模式暂不支持该功能哦");
                return;
            }
        }
        // Offset 0 makes onEventAutoHideBar set the bar's translation to 0 times its height, so
        // any tab click brings a hidden bottom bar fully back.
        EventBus.getDefault().post(new AutoHideBarEvent(0));
        // Every tab other than one-on-one puts the drawer back into the locked-closed mode.
        if (drawerLayout != null) {
            if (oneOnOneTab != null && v.getId() == R.id.rl_one_on_one) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            }
        }
        boolean needSelect = true;
        switch (v.getId()) {

            case R.id.rl_disconver:
                // With games on, a guest gets a register prompt and the tab stays unselected.
                // needSelect takes permissionRequested, which is never set to true, so the tab is
                // not selected here either.
                if (UtilSwitch.getInstance().isGameEnabled()) {
                    OnShowH5Game onShowH5Game = new OnShowH5Game();
                    onShowH5Game.checkLoginAndPermission();
                    if (onShowH5Game.isGuestTipShown()) {
                        return;
                    }
                    needSelect = onShowH5Game.isPermissionRequested();
                } else {
                    // The discover URL is built once per login and reused until the user or the
                    // token changes.
                    String login = "user_id=" + AppKernelManager.localUser.getAiUserId() + "&token="
                            + AppKernelManager.localUser.getToken() + "&";
                    // Example: with user 42 and token abc, login is "user_id=42&token=abc&". The
                    // URL is rebuilt only if that substring is absent, and then the discover URL,
                    // login, MAC, qid, pid, version and open=1 are joined with "&".
                    if (discoverUrl == null || discoverUrl.indexOf(login) < 0) {
                        discoverUrl = new StringBuffer();
                        String qid = UtilManager.getInstance().getInfo(MyApplication.application).getQid();
                        discoverUrl.append(ZhiboContext.URL_DISCOVER).append("&").append(login)
                                .append("reg_mac=")
                                .append(ZhiboContext.getMac())
                                .append("&").append("qid=")
                                .append(qid).append("&").append("pid=")
                                .append(Constant.PID)
                                .append("&").append("version=")
                                .append(ZhiboContext.getVersion(MyApplication.application))
                                .append("&").append("open=").append("1");
                    }

                    // The page name "disconver" lets showWebFragment reuse the same web fragment
                    // while the URL stays the same.
                    showWebFragment("disconver", discoverUrl.toString());
                }
                updateTabIcons(2);
                break;
            case R.id.iv_zhibo_game:
                showFragment(4);
                gameTab.setSelected(true);
                updateTabIcons(2);
                break;
            // For logged-in users this tab only updates the icons and selection; no fragment is
            // switched here.
            case R.id.rl_one_on_one:
                if (SignInOut.getInstance().isGuest()) {
                    invokeLogin();
                    return;
                }
                updateTabIcons(1);
                break;
            case R.id.iv_zhibo_l:
                updateTabIcons(0);
                showHomeTab();

                deselectGameTab();
                // Subscribers are told about a successful login each time the home tab is clicked.
                EventBus.getDefault().post(new EventLoginSuc(true));
                break;
            case R.id.iv_zhibo_me:
                // Guests go to login before any icon or selection changes, and the method returns
                // so the selection is not moved.
                if (SignInOut.getInstance().isGuest()) {
                    invokeLogin();
                    return;
                }
                updateTabIcons(3);
                showMeTab();
                deselectGameTab();
                break;
            case R.id.rl_charts_info: //排行榜
            case R.id.rl_anchor_order: // 排行榜
                // The charts and anchor-order buttons open the same ranking page under the shared
                // name "anchor".
                showWebFragment("anchor", ZhiboContext.CHARTS_OUT + "?pid=" + ZhiboContext.PID);
                updateTabIcons(1);
                break;
            case R.id.ll_user_order: // 直接显示个人流水

                // The user's own record page is built from the user id and product id. No icon
                // update is done for this tab.
                String bill = ZhiboContext.URL_MY_GRADE + AppKernelManager.localUser
                        .getAiUserId() + "&pid=" + ZhiboContext.PID;
                showWebFragment("userorder", bill);
                break;
            case R.id.iv_zhibo_icon:
                openStartLive();

                break;
            default:
                break;
        }
        // Runs for every click except the games-enabled discover path. Ids outside navItemIds,
        // such as the start-live icon, therefore deselect all tabs.
        if (needSelect) selectNavItem(v.getId(), true);

    }

    @Override
    protected View getRootContainer() {

        return meTab;
    }

    // 游戏入口：游客提示注册，否则申请权限后打开小游戏
    private class OnShowH5Game {
        private boolean guestTipShown;
        private boolean permissionRequested;

        public OnShowH5Game checkLoginAndPermission() {
            if (SignInOut.getInstance().isGuest()) {
                // An existing register dialog is reused when available. It cannot be dismissed by
                // tapping outside and is tagged so the fragment manager can track it.
                GuestRegisterTipDialog dialog = getRegisterTipDialog();
                if (dialog == null) {
                    dialog = GuestRegisterTipDialog.create(MainActivity.this);
                }
                dialog.setTitle(getString(R.string.guest_title1));
                dialog.setContent(getString(R.string.guest_content_tip4));
                dialog.setDismissible(false);

                dialog.showDialog(getFragmentManager(), "GUESTREGISTERTIP.DIALOG");
                guestTipShown = true;
                return this;
            } else {
                permissionRequested = false;
                // Asks for location, storage, audio and camera permissions under request code
                // 1111. When the user has denied them before, a rationale dialog is shown first.
                Request request = AndPermission.with(MainActivity.this);
                request.requestCode(1111);

                request.permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.RECORD_AUDIO",
                        "android.permission.CAMERA");
                final String rationaleText = getString(R.string.permission_location_storage_camera_mic);

                request.rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        try {
                            AndPermission.rationaleDialog(MainActivity.this, rationale).setMessage(rationaleText).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                request.callback(new PermissionListener() {

                    @Override
                    public void onSucceed(int requestCode, List<String> grantedPermissions) {
                        // Only a grant for request code 1111 opens the game page.
                        if (requestCode == 1111) {
                            startGameWebview();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        // 权限被拒绝时提示
                        ZhiboUIUtils.showToast(getApplicationContext(), getString(R.string.retry_after_permission_granted));
                    }
                });
                request.start();
                // Set false for logged-in users, so the caller goes on to its normal handling.
                guestTipShown = false;
            }
            return this;
        }

        boolean isGuestTipShown() {
            return guestTipShown;
        }

        public boolean isPermissionRequested() {
            return permissionRequested;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All cleanup steps share one try, so a failure in one of them skips the rest. The last
        // step stores "false" under a per-user debug key.
        try {
            handler.removeCallbacksAndMessages(null);
            EventBus.getDefault().unregister(this);
            EasyFloat.dismissAppFloat();
            ACache.get(this).put("SET_DEBUG" + AppKernelManager.localUser.getAiUserId(), "false");
        } catch (Exception e) {

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEffectLoaded(EventBeibao eventBeibao) {
        // The cache holds the millisecond time when the effect-expiry dialog was last shown, so
        // the dialog appears at most once per calendar day. The value is only written by
        // onGetEffectInfo, so parseLong gets a number.
        String lastShown = cache.getAsString("vip_is_end_time");

        if (!TextUtils.isEmpty(lastShown) && DateTimeUtil.isToday(Long.parseLong(lastShown))) {
            return;
        }

        String effectNames = BeibaoManger.getInstance().getEffectNames();
        if (TextUtils.isEmpty(effectNames)) {
            return;
        }
        // Drops the final character of the joined effect names before they are put into the
        // message; an empty result from the manager has already returned above.
        effectNames = effectNames.substring(0, effectNames.length() - 1);
        onGetEffectInfo(effectNames);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAutoHideBar(AutoHideBarEvent event) {
        if (event == null) return;
        float offset = event.getOffset();
        // Translation is offset times the bar dimension. For example, 0 leaves the bar in place, 1
        // moves it down by its full size, and 0.5 hides half of it.
        float barSize = getResources().getDimension(R.dimen.main_start_player);
        bottomBar.setTranslationY(offset * barSize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFirebaseMessaging(EventFirebaseMessaging event) {
        if (event == null) return;
        reportCloudToken(event.getToken());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNewMsgNotify(EventNewMsgNotify event) {
        if (event == null) return;
        // The unread badge is shown only while the count is positive.
        findViewById(R.id.view_new_msg_tag).setVisibility(event.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public void onGetEffectInfo(final String effectNames) {
        // The time is stored before the dialog opens, so the once-a-day limit holds even if the
        // user just closes it.
        cache.put("vip_is_end_time", new Date().getTime() + "");

        String content = getString(R.string.effect_experir_info);

        content = String.format(content, effectNames);
        new ExperieceInfoDialog(this, content, new ExperieceInfoDialog.IClickLister() {
            @Override
            public void onBuyClick() {
                //购买
                Intent intent = new Intent(MainActivity.this, ZhiboWebActivity.class);
                intent.putExtra("href", ShoppingWrap.getShoppingUrl(MainActivity.this));
                startActivity(intent);
            }
        }).show();
    }


    @Override
    protected void onResume() {
        // Returning after a back press resets the icons to the home state, before the base class
        // resumes.
        if (isbPressBack()) {
            updateTabIcons(0);
        }
        super.onResume();
        // Minor mode is re-applied on every resume, which puts the kid fragment and the home
        // selection back.
        if (KidModleUtil.getInstance().isKidMode()) {
            setKidFragment(Boolean.TRUE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFragmentEvent(EventShowFragment event) {
        switch (event.getType()) {
            case 3:
                // Type 3 opens the left drawer in code; the locked-closed mode blocks only user
                // gestures.
                drawerLayout.openDrawer(drawerLeftContainer);
                break;
            case 13:

                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_disconver);
                // Without a discover tab in this layout, the game-entry flow runs directly;
                // otherwise the tab click goes through onClick with its minor-mode and login
                // checks.
                if (relativeLayout == null) {
                    new OnShowH5Game().checkLoginAndPermission();
                    return;
                }
                relativeLayout.performClick();
                break;
            case 12:
                // Type 12 clicks the home tab; any other type is ignored.
                relativeLayout = homeTab;
                if (relativeLayout == null) return;
                relativeLayout.performClick();
                break;
            default:
                return;
        }
    }

    public void setKidFragment(Boolean kid) {
        // Entering minor mode refreshes kidFragment, lets KidModleUtil swap it in for
        // currentFragment, and marks home as the active tab.
        if (kid) {
            kidFragment = KidModleUtil.getInstance().getKidFragment();
            KidModleUtil.getInstance().
                    switchFragment(kid, fragmentManager, currentFragment,
                            R.id.fl_zhibo_content, kidFragment, MainFragment.newInstance(), MAIN_FRAGMENT);
            updateTabIcons(0);
            selectNavItem(R.id.iv_zhibo_l, true);
        } else {
            KidModleUtil.getInstance().
                    switchFragment(kid, fragmentManager, currentFragment,
                            R.id.fl_zhibo_content, kidFragment, MainFragment.newInstance(), MAIN_FRAGMENT);
            // Leaving minor mode swaps back and then clicks home, so onClick's full home path
            // shows the regular home content.
            findViewById(R.id.iv_zhibo_l).performClick();
        }
        // The protection caption follows the mode: it is shown when entering minor mode and hidden
        // when leaving.
        showMinorModeBar(kid);
    }

    /**
     * Index 2 shows "me", 1 shows home and 4 shows games. In minor mode, 1 and 4 hand over to
     * setKidFragment, leaving ft uncommitted, so the queued hide is dropped. Any other index also
     * leaves ft uncommitted and changes nothing.
     */
    @Override
    public void showFragment(int index) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideFragments(ft);
        Fragment fragment;
        switch (index) {
            case 2://显示我的页面
                fragment = new ZhiboMeFragment();
                showOrAddFragment(ft, fragment, FRAGMENT_ME);
                break;
            case 1:// 显示首页
                if (!KidModleUtil.getInstance().isKidMode()) {
                    fragment = MainFragment.newInstance();
                    showOrAddFragment(ft, fragment, MAIN_FRAGMENT);
                } else {
                    setKidFragment(KidModleUtil.getInstance().isKidMode());
                }

                break;
            case 4: // 显示游戏
                if (!KidModleUtil.getInstance().isKidMode()) {
                    fragment = new ZhiboGameFragment();
                    showOrAddFragment(ft, fragment, "TAG4");
                } else {
                    setKidFragment(KidModleUtil.getInstance().isKidMode());
                }

                break;
        }

        // The immersive status bar is re-applied after each switch for the listed channel groups,
        // which here also include game-disabled channels.
        if (ChannelUtil.isImmersiveChannel(this) || ChannelUtil.isImmersiveVideoChannel(this) || ChannelUtil.isGameDisabledChannel(this) || ChannelUtil.isImmersiveLiveChannel(this)) {
            ImmerseStatusBar.setImmersive(this); //部分渠道添加沉浸式状态栏
        }

    }

}
