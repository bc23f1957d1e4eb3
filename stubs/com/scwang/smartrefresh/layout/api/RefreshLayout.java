package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout interface.
 */
public interface RefreshLayout {

    /** Ends the running refresh after the delay in ms. */
    void finishRefresh(int delayed);

    /** Ends the running pull-up load after the delay in ms. */
    void finishLoadMore(int delayed);
}
