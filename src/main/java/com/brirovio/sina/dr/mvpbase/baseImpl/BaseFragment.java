/*
 * Base fragment that turns lifecycle, hide/show and pager visibility calls into one
 * visible/invisible state, so subclasses get onFirstVisible, onFragmentResume and onFragmentPause
 * once per real change. Every path funnels into dispatchVisible, which updates isVisibleFlag and
 * pushes the same state down to child BaseFragments; a child is not turned visible while its
 * BaseFragment parent is invisible. onCreate builds the presenter and arms a one-time onLazyLoad,
 * fired from onViewCreated or setUserVisibleHint; onDestroyView detaches the presenter, unbinds
 * views and resets the view flags. Showing the fragment also records its class name as the last
 * screen.
 */
package com.brirovio.sina.dr.mvpbase.baseImpl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.Unbinder;

import com.brirovio.sina.dr.lib.EventSpUtils;
import com.brirovio.sina.dr.lib.SoftKeyboardUtil;
import com.brirovio.sina.dr.lib.permission.PermissionFragmentUtils;
import com.brirovio.sina.dr.mvpbase.BasePresenter;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;

import java.util.List;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    /**
     * Captured in onAttach and returned by getContext; null before attach.
     */
    public Activity activity;
    protected LiveProgressDialog progressDialog;
    /**
     * isActivityCreated and isViewReady are true from onActivityCreated until onDestroyView;
     * needsLazyLoad is armed in onCreate and cleared once onLazyLoad runs.
     */
    protected boolean isActivityCreated = false;
    protected boolean needsLazyLoad = false;
    protected Unbinder unbinder;
    protected P presenter;

    // 权限: a subclass sets these when it asks, and the result is handed on to the grant
    protected PermissionFragmentUtils.PermissionGrant permissionGrant;
    protected String[] permissions;


    /**
     * isVisibleFlag holds the last state dispatched; isFirstVisible is reset with each new view,
     * so onFirstVisible fires once per view.
     */
    protected boolean isVisibleFlag = false;
    protected boolean isViewReady = false;
    protected boolean isFirstVisible = true;

    private void dispatchVisibleToChildren(boolean visible) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments.isEmpty()) return;
        for (Fragment child : fragments) {
            // Hidden children, and children whose pager hint is false, keep their own state and
            // are skipped.
            if (child instanceof BaseFragment && !child.isHidden() && child.getUserVisibleHint()) {
                ((BaseFragment) child).dispatchVisible(visible);
            }
        }
    }

    private void dispatchVisible(boolean visible) {
        // A show request under an invisible BaseFragment parent is dropped without touching
        // isVisibleFlag; the parent's own dispatch can reach this child once the parent shows.
        if (visible && isParentInvisible()) return;
        this.isVisibleFlag = visible;
        if (visible) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFirstVisible();
            }
            onFragmentResume();
            dispatchVisibleToChildren(true);
        } else {
            onFragmentPause();
            dispatchVisibleToChildren(false);
        }
    }

    private boolean isParentInvisible() {
        // Only a BaseFragment parent tracks its visibility; a parent of another type counts as
        // visible.
        Fragment parentFragment = getParentFragment();
        return parentFragment instanceof BaseFragment && !((BaseFragment) parentFragment).isFragmentVisible();
    }

    @Override
    public Context getContext() {
        return activity;
    }

    public void onBeforeDestroy() {
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void onLazyLoad() {
    }

    protected void onFirstVisible() {
        UtilLog.log("fragmentLife", getClass().getSimpleName()
                + " firstVisible: ");
    }

    protected void onFragmentPause() {
        UtilLog.log("fragmentLife", getClass().getSimpleName()
                + " fragmentPause: ");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
        isViewReady = true;
        // A fragment created hidden, or as an off-screen pager page, waits for onHiddenChanged or
        // setUserVisibleHint instead.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needsLazyLoad = true;
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        // May be null when the subclass returns null from createPresenter, which is why
        // onDestroyView checks before detaching.
        presenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        UtilLog.log(getClass().getSimpleName(), "onDestroy");
        super.onDestroy();
        onBeforeDestroy();
        // Re-armed so a later creation of this instance lazy-loads again.
        needsLazyLoad = true;
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) presenter.detach();
        isActivityCreated = false;
        isViewReady = false;
        // Reset so the next view counts as a first showing and onActivityCreated dispatches again.
        isFirstVisible = true;
        // The views bound to the old view go with it.
        if (this.unbinder != null) {
            this.unbinder.unbind();
            this.unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Before the activity is created, the screen-name save and keyboard hiding are skipped and
        // only the visibility dispatch below runs.
        if (isActivityCreated) {
            if (!hidden)
                saveLastScreen();
            else {
                SoftKeyboardUtil.hideSoftKeyboard(getActivity());
                onInvisible();
            }
        }
        dispatchVisible(!hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        UtilLog.log(getClass().getSimpleName(), "onPause");
        onInvisible();
        // Only a fragment that is dispatched visible and on-screen in its pager gets a pause, so
        // off-screen pages are not paused twice.
        if (isVisibleFlag && getUserVisibleHint()) {
            dispatchVisible(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is matched against the permissions array and grant the subclass stored when
        // asking, not against the array passed in here.
        PermissionFragmentUtils.onRequestPermissionsResult(this, requestCode, this.permissions, grantResults,
                this.permissionGrant, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilLog.log(getClass().getSimpleName(), "onResume");
        saveLastScreen();
        // isFirstVisible being false means onActivityCreated already handled the first showing, so
        // this branch only re-shows after a pause. Example: the first resume after creation finds
        // isVisibleFlag true and does nothing; a resume after onPause finds it false and
        // dispatches.
        if (!isFirstVisible && !isHidden()
                && !isVisibleFlag && getUserVisibleHint()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        UtilLog.log(getClass().getSimpleName(), "onStop");
        onInvisible();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page whose hint is false skips the load here and lazy-loads when
        // setUserVisibleHint(true) arrives.
        if (getUserVisibleHint() && needsLazyLoad) {
            onLazyLoad();
            needsLazyLoad = false;
        }
    }

    protected void onFragmentResume() {
        UtilLog.log("fragmentLife", getClass().getSimpleName()
                + " fragmentResume: ");
    }

    public void onInvisible() {

    }

    /**
     * 创造可同用的P层实现类对象
     *
     * @return 若P层装载的P层实现类方法需要被显示调用 可以返回null
     */
    public abstract P createPresenter();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // needsLazyLoad stays false until onCreate, so a hint set before creation does not trigger
        // the load; onViewCreated picks it up instead.
        if (needsLazyLoad && isVisibleToUser) {
            onLazyLoad();
            needsLazyLoad = false;
        }

        if (isVisibleToUser && isActivityCreated) {
            saveLastScreen();
            onVisibilityChanged(true);
        }

        if (!isVisibleToUser && isActivityCreated) {
            onInvisible();
            onVisibilityChanged(false);
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        }
        // Dispatch waits for a ready view and fires only when isVisibleFlag would change, so
        // repeated hints cause no repeated callbacks.
        if (isViewReady) {
            if (isVisibleToUser && !isVisibleFlag) {
                dispatchVisible(true);
            } else if (!isVisibleToUser && isVisibleFlag) {
                dispatchVisible(false);
            }
        }
    }

    protected boolean isFragmentVisible() {
        return isVisibleFlag;
    }

    public void showProgress() {
        showProgressDialog(true);
    }

    public void showProgressDialog(boolean cancelable) {
        // One dialog per fragment, built on first use from the attached activity and reused
        // afterwards.
        if (progressDialog == null) {
            progressDialog = new LiveProgressDialog(activity);
        }
        progressDialog.setMessage("");
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void onVisibilityChanged(boolean visible) {

    }

    public void saveLastScreen() {
        // Stored under the key lastScreen as the concrete subclass name, overwriting the previous
        // value.
        EventSpUtils.putString(activity, "lastScreen", getClass().getSimpleName());
    }


}
