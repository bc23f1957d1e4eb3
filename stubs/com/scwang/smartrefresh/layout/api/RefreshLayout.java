package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout interface. The obfuscated members keep their
 * callers' names.
 */
public interface RefreshLayout {

    /** finishRefresh(int delayed): ends the running refresh after the delay in ms. */
    void c(int delayed);

    /** finishLoadMore(int delayed): ends the running pull-up load after the delay in ms. */
    void d(int delayed);
}
