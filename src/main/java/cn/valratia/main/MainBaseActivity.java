package cn.valratia.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboui.GuestRegisterTipDialog;

import com.brirovio.sina.libcommon.beibao.BeibaoManger;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.chaomoshow.live.R;

/**
 * Frame of the main screen: sets the subclass's layout, keeps the fragment manager and the cache,
 * lets the subclass find its views in initVars, then shows the home tab and, for a user, loads
 * the backpack (whose expiring effects the subclass hears of through EventBeibao).
 */
public abstract class MainBaseActivity extends FragmentActivityEx {

    protected FragmentManager fragmentManager;
    protected ACache cache;
    private GuestRegisterTipDialog registerTipDialog;
    private boolean bPressBack;
    /** true while the home tab is the one shown, false once the me tab or a web page is. */
    protected boolean homeTabShown;

    protected abstract int getLayoutResId();

    public abstract void initVars();

    protected abstract View getRootContainer();

    public abstract void showFragment(int index);

    public abstract void jumpToHomePage(String pid);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initVars, which finds the subclass's views in it.
        setContentView(getLayoutResId());
        fragmentManager = getSupportFragmentManager();
        cache = ACache.get(this);
        UtilSwitch.getInstance().update(this);
        initVars();
        // Runs after initVars, so the subclass's views exist if it overrides showHomeTab.
        showHomeTab();
        // Loaded once per creation; a guest who signs in later does not get the backpack here.
        if (!SignInOut.getInstance().isGuest()) {
            BeibaoManger.getInstance().load();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here, so a subclass must read isbPressBack before calling super.onResume to see
        // a back-press.
        bPressBack = false;
    }

    /** Leaving by back moves the task to the back; the next resume then reports it once. */
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        bPressBack = true;
        return super.moveTaskToBack(nonRoot);
    }

    protected boolean isbPressBack() {
        return bPressBack;
    }

    protected void showHomeTab() {
        homeTabShown = true;
    }

    protected void showMeTab() {
        homeTabShown = false;
    }

    protected GuestRegisterTipDialog getRegisterTipDialog() {
        return registerTipDialog;
    }

    /** A guest cannot use the tab: the register tip tells them to register first. */
    protected void invokeLogin() {
        // Created once and reused; the title and content are set again on each show.
        if (registerTipDialog == null) {
            registerTipDialog = GuestRegisterTipDialog.create(this);
        }
        registerTipDialog.setTitle(getString(R.string.guest_title1));
        registerTipDialog.setContent(getString(R.string.guest_content_login));
        registerTipDialog.setDismissible(true);
        // Shown on the platform fragment manager, not the support one kept in fragmentManager.
        registerTipDialog.showDialog(getFragmentManager(), "GUESTREGISTERTIP.DIALOG");
    }

    /** Going live needs an account: a guest gets the register tip, a user the live room. */
    protected void openStartLive() {
        if (SignInOut.getInstance().isGuest()) {
            invokeLogin();
            return;
        }
        startActivity(new Intent(this, PlayRoomActivity.class));
    }
}
