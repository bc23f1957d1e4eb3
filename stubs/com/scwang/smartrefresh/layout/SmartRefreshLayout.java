package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout: wraps its content view; pulling the content down by more than
 * 100dp while it is scrolled to its top starts a refresh (the listener is told) that lasts until a
 * finish call. It draws no header.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Whether a pull up at the end loads more. This stand-in has no pull-up load (its callers page
     * through their adapter), so there is nothing to switch.
     */
    public void setEnableLoadMore(boolean enabled) {
    }

    /** Ends the running refresh now. */
    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public void finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
            }
        }, delayed);
    }

    /** No pull-up load runs in this stand-in, so there is none to end. */
    @Override
    public void finishLoadMore(int delayed) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && !getChildAt(0).canScrollVertically(-1)
                && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && refreshListener != null
                && ev.getY() - downY > 100 * getResources().getDisplayMetrics().density) {
            refreshing = true;
            refreshListener.onRefresh(this);
        }
        return true;
    }
}
