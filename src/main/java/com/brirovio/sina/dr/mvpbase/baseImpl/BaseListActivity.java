/*
 * Activity that shows a paged list. onCreate sets the layout and finds the refresh layout and
 * RecyclerView; setupViews then builds the adapter, requests page 1 and wires pull-to-refresh.
 * Subclasses supply createAdapter and loadData, and loadData must feed the subscriber it is given:
 * results go through onDataLoaded to handleData, and failures go to onLoadError. pageIndex is the
 * page last asked for: load-more raises it, refresh resets it, and a failed later page steps it
 * back.
 */
package com.brirovio.sina.dr.mvpbase.baseImpl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brirovio.sina.dr.lib.ResourceUtils;
import com.brirovio.sina.dr.mvpbase.BasePresenter;
import com.brirovio.sina.dr.retrofit2.subscriber.CommonSubscriber;
import com.brirovio.sina.dr.retrofit2.subscriber.SubscriberListener;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.EmptyUtils;

import java.util.List;

public abstract class BaseListActivity<T, Adapter extends BaseQuickAdapter, P extends BasePresenter> extends MvpBaseActivity<P> {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    protected Adapter adapter;
    protected int pageIndex = 1;
    /**
     * A page holding at least pageSize items counts as full, so load-more stays open.
     */
    protected int pageSize=10;

    BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // The refresh header is closed before the next page is fetched; pageIndex is raised
            // first, e.g. from 1 to 2, and that page is requested.
            refreshLayout.finishRefresh();
            requestData(++pageIndex,pageSize);
        }
    };
    protected void setupViews() {
        setupAdapter();
        setupRefresh();
    }

    protected int getLayoutId() {
        return R.layout.activity_base_refreshlist_layout;
    }

    protected abstract Adapter createAdapter();

    protected void setupAdapter() {
        adapter = createAdapter();
        // Needs both createAdapter and findViews to have run; registerLoadMore silently skips when
        // the adapter or RecyclerView is still null.
        registerLoadMore();
        recyclerView.setLayoutManager(createLayoutManager());
        this.recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        showDialog();
        // The first load always asks for page 1, while pageIndex keeps its start value of 1.
        requestData(1, pageSize);
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    protected void setupRefresh() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Header and footer close after 400 ms whether or not the request has finished.
                layout.finishRefresh(400);
                layout.finishLoadMore(400);
                pageIndex = 1;
                requestData(1, pageSize);
            }
        });
    }

    protected void findViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // A subclass that overrides getLayoutId must keep these two view ids.
        recyclerView.setBackgroundColor(ResourceUtils.getColor(mActivity, R.color.colorPrimary));
    }

    protected abstract void loadData(CommonSubscriber<List<T>> subscriber, int page, int size);

    protected void requestData(final int page, int size) {
        // page is captured so the callback reports the page it asked for, even if pageIndex
        // changes meanwhile.
        loadData(new CommonSubscriber<>(new SubscriberListener<List<T>>() {
            @Override
            public void onNext(List<T> list) {
                onDataLoaded(page, list);
            }
            @Override
            public void onError(Throwable e) {
                onLoadError();
            }
        }, null), page, size);
    }

    protected void registerLoadMore() {
        if (adapter == null || loadMoreListener == null || recyclerView == null) return;
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
    }
    protected void showEmptyLayout(int id) {
        if (adapter != null) adapter.setEmptyView(id);
    }
    protected void onLoadError() {
        dismissDialog();

        // A failed first page shows the empty view. A failed later page undoes the load-more step,
        // e.g. pageIndex 3 falls back to 2, so the same page is asked for next time.
        if (pageIndex == 1) {
            showEmptyLayout(R.layout.default_none_layout);
        } else {
            this.pageIndex -= 1;
            adapter.loadMoreFail();
        }
    }


    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersionBar.barColor(R.color.white).init();
        setContentView(getLayoutId());
        findViews();
        setupViews();
    }
    protected void onDataLoaded(int page, List<T> data) {
        handleData(page, data, false);
    }

    protected void handleData(int page, List<T> data, boolean refreshList) {
        // Results that arrive before the views and adapter exist are dropped.
        if (refreshLayout == null || adapter == null) {
            return;
        }
        dismissDialog();
        if (EmptyUtils.isNotEmpty(data)) {
            if (page <= 1) {
                adapter.setNewData(data);
            } else {
                adapter.addData(data);
            }
            // With refreshList set, the adapter ends up holding only this page, even when it is a
            // later page.
            if (refreshList) {
                adapter.setNewData(data);
            }
        }

        // An empty later page falls through to loadMoreEnd, with the items already shown
        // left in place.
        if (EmptyUtils.isEmpty(data)) {
            if (page <= 1) {
                adapter.setNewData(data); // a reload that comes back empty clears the old items
                showEmptyLayout(R.layout.default_none_layout);
                return;
            }
        } else if (data.size() >= pageSize) {
            adapter.loadMoreComplete();
            return;
        }
        adapter.loadMoreEnd();
    }
}
