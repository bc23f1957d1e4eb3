package cn.valratia.main.homepage.tabcontent.data;

import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * One home tab's requests to DataService and its answers, filtered by AnchorFillter. Registered on
 * EventBus while the tab is shown.
 */
public class TabLoad extends DataWrap.DataLoad {

    /**
     * The values set in action before the load is posted.
     */
    public static final int REFRESH = 0, LOAD_MORE = 1, CACHED = 2;

    public interface Listener {
        /** The tab's anchors to show, and how many the service holds before filtering. */
        void onList(List<AbsInfo> list, int loaded);
    }

    private final PageTabEntityConfig config;
    private final Listener listener;

    public TabLoad(PageTabEntityConfig config, Listener listener) {
        this.config = config;
        this.listener = listener;
    }

    @Override
    public Object getRequest() {
        return config;
    }

    public void post(int action) {
        this.action = action;
        // The load itself is the event, and action is set first so the receiver sees it.
        EventBus.getDefault().post(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unchecked")
    public void onDataReturn(DataWrap.DataReturn ret) {
        // The service answers with the tab's first load, so the tab is known by its order id.
        PageTabEntityConfig asked = (PageTabEntityConfig) ((DataWrap.DataLoad) ret.request).getRequest();
        // Every registered load hears every answer; one for another order id, or one without data,
        // is dropped.
        if (asked.getOrder_id() != config.getOrder_id() || ret.data == null) {
            return;
        }
        // Copied before filtering, so the service's list is left whole.
        List<AbsInfo> list = new ArrayList<>((List<AbsInfo>) ret.data);
        // Counted before filtering, because TabContent pages by this count, not by what is shown.
        int loaded = list.size();
        AnchorFillter.getInstance().filterList(list);
        listener.onList(list, loaded);
    }
}
