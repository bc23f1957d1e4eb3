/*
 * Builds one tab's refreshable grid and drives its loading through a TabLoad. Each request records
 * its kind in action before posting, and onList uses that kind and the unfiltered count to decide
 * what to show. A cached answer with nothing in it turns into a refresh, and a load-more answer
 * that adds no entries ends paging. Each answer replaces the adapter's data. close must be called
 * to unregister the loader from EventBus.
 */
package cn.valratia.main.homepage.tabcontent;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valratia.main.homepage.tabcontent.data.TabLoad;
import cn.valratia.zhiboactivity.LookRoomActivity;

import com.brirovio.sina.libcommon.utils.YYBControlUtil;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chaomoshow.live.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * One home tab's list of anchors from DataService: the cached ones when shown (page 1 when there
 * are none), page 1 again on a pull down, the next page at the list's end. Game tabs use the game
 * item, two to a row; the others the square item, two or three to a row as the YYB control says.
 * A tap opens the anchor's room.
 */
public class TabContent implements TabLoad.Listener {

    public final View view;
    private final SmartRefreshLayout refreshLayout;
    private final BaseQuickAdapter<AbsInfo, BaseViewHolder> adapter;
    private final TabLoad load;
    /**
     * The last request posted; onList reads it to know which kind of request its answer belongs
     * to.
     */
    private int action;
    /**
     * How many anchors the previous answer held before filtering; used to spot a load-more that
     * added none.
     */
    private int loaded;

    public TabContent(final Activity activity, ViewGroup parent, PageTabEntityConfig config) {
        view = LayoutInflater.from(activity).inflate(R.layout.fragment_refresh_layout, parent, false);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        final boolean game = config.isGame();
        // Game tabs always use two columns; other tabs use three only when the YYB control is on.
        final int spans = !game && YYBControlUtil.isControlOn(activity) ? 3 : 2;
        adapter = new BaseQuickAdapter<AbsInfo, BaseViewHolder>(game ? R.layout.home_item_game : R.layout.home_item_small, null) {
            @Override
            protected void convert(BaseViewHolder helper, final AbsInfo item) {
                (game ? new GameIconBind(item) : new SmallIconBind(item)).bindItem(helper);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LookRoomActivity.start(activity, v, (ZhuboInfo.AnchorInfo) item, 1);
                    }
                });
            }
        };
        GridLayoutManager manager = new GridLayoutManager(activity, spans);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position < adapter.getData().size() ? 1 : spans; // the footer takes the row
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(activity, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ask(TabLoad.LOAD_MORE);
            }
        }, recyclerView);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                ask(TabLoad.REFRESH);
            }
        });
        load = new TabLoad(config, this);
        // The loader receives answers only while registered; close undoes this.
        EventBus.getDefault().register(load);
        // The first request takes what is already cached; onList turns it into a refresh when that
        // is empty.
        ask(TabLoad.CACHED);
    }

    private void ask(int action) {
        this.action = action;
        load.post(action);
    }

    /** Shows the cached list again, filtered anew. */
    public void showCached() {
        ask(TabLoad.CACHED);
    }

    @Override
    public void onList(List<AbsInfo> list, int count) {
        // An empty cache is not shown: page 1 is asked for instead, and the refresh indicator is
        // left running for that answer.
        if (action == TabLoad.CACHED && count == 0) {
            ask(TabLoad.REFRESH);
            return;
        }
        refreshLayout.finishRefresh();
        // Replaces rather than appends, so each answer must carry the whole list to show.
        adapter.setNewData(list);
        // Both counts are taken before filtering; e.g. 40 held before and 40 after a load-more
        // means no new entries came, so paging ends, whatever the filter removed.
        if (action == TabLoad.LOAD_MORE && count == loaded) {
            adapter.loadMoreEnd();
        }
        loaded = count;
    }

    public void close() {
        EventBus.getDefault().unregister(load);
    }
}
