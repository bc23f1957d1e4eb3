/*
 * Fragment version of the paged-list screen. onCreateView inflates the refresh layout, binds views
 * and finds the refresh layout and RecyclerView, then builds the adapter, asks for page 1 and
 * wires pull-to-refresh. Subclasses supply createAdapter and loadData. A request is sent only when
 * there is a network connection; results reach onDataLoaded, while failures and offline attempts
 * reach onLoadError. pageIndex is the page last asked for: load-more raises it, refresh resets it
 * to 1, and a failed later page steps it back.
 */
package com.brirovio.sina.dr.mvpbase.baseImpl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brirovio.sina.dr.lib.NetWorkStatusUtil;
import com.brirovio.sina.dr.mvpbase.BasePresenter;
import com.brirovio.sina.dr.retrofit2.subscriber.CommonSubscriber;
import com.brirovio.sina.dr.retrofit2.subscriber.SubscriberListener;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.EmptyUtils;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.util.List;

public abstract class BaseListFragment<T, Adapter extends BaseQuickAdapter, P extends BasePresenter> extends BaseFragment<P> {


    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    protected int pageIndex = 1;
    /**
     * Page size passed to loadData, and the threshold for a full page.
     */
    protected int pageSize = 15;

    protected Adapter adapter;


    BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // When there is no network, no request is sent and onLoadError steps the index back.
            requestData(++pageIndex, pageSize);
        }
    };

    protected void setupRecyclerView() {
        adapter = createAdapter();
        // findViews must have run first, since recyclerView is used directly here.
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        // The progress dialog shown here is dismissed by onDataLoaded or onLoadError.
        showProgress();
        requestData(1, pageSize);
    }

    protected void setupRefresh() {

        // The refresh layout's own load-more is off, so paging comes only from the adapter footer.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                layout.finishRefresh(400);
                layout.finishLoadMore(400);
                // A pull resets paging to page 1; header and footer close after 400 ms regardless
                // of the request.
                pageIndex = 1;
                requestData(1, pageSize);
            }
        });
    }

    protected void findViews(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
    }

    protected abstract void loadData(CommonSubscriber<List<T>> subscriber, int page, int size);

    protected void requestData(final int page, int size) {
        if (NetWorkStatusUtil.isNetworkConnected(activity)) {
            // page is final so the callback reports the page it asked for.
            loadData(new CommonSubscriber<>(new SubscriberListener<List<T>>() {
                @Override
                public void onNext(List<T> list) throws Exception {
                    onDataLoaded(page, list);
                }

                @Override
                public void onError(Throwable e) {
                    onLoadError();
                }
            }, null), page, size);
        } else {
            // An offline request shows a toast and goes straight to the error path.
            ZhiboUIUtils.showToast(activity, getString(R.string.network_disconnetc));
            onLoadError();
        }
    }

    protected void showEmptyLayout(int id) {
        if (adapter != null) {
            adapter.setEmptyView(id);
        }
    }

    protected void onLoadError() {
        dismissProgress();
        // A failed first page shows the empty view. A failed later page undoes the load-more step,
        // e.g. pageIndex 2 falls back to 1, and marks the footer failed.
        if (pageIndex == 1) {
            showEmptyLayout(R.layout.default_none_layout);
        } else {
            this.pageIndex -= 1;
            adapter.loadMoreFail();
        }
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    protected void onDataLoaded(int page, List<T> data) {
        // Results that come back after the views are gone, or before the adapter exists, are
        // dropped.
        if (refreshLayout == null || adapter == null) return;
        dismissProgress();
        if (EmptyUtils.isNotEmpty(data)) {
            if (page <= 1) {
                adapter.setNewData(data);
            } else {
                adapter.addData(data);
            }
        }

        // The load-more state is set after the items are added, since setNewData opens load-more again.
        // An empty later page ends paging; a full page keeps it open. Example: with pageSize 15,
        // 15 items keeps load-more, 3 ends it.
        if (EmptyUtils.isEmpty(data)) {
            if (page <= 1) {
                adapter.setNewData(data); // a reload that comes back empty clears the old items
                showEmptyLayout(R.layout.default_none_layout);
            } else {
                adapter.loadMoreEnd();
            }
        } else if (data.size() >= pageSize) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super so the instance survives configuration changes; onCreate then is not
        // rerun, while each new view from onCreateView asks for page 1 again.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_refresh_layout, container, false);
        // The unbinder is released in BaseFragment.onDestroyView.
        unbinder = ButterKnife.bind(this, root);
        findViews(root);
        // initViews needs the views found by findViews, so this order matters.
        initViews();
        return root;
    }

    protected void initViews() {
        setupRecyclerView();
        setupRefresh();
    }

    protected abstract Adapter createAdapter();


}
