/*
 * Fetches one tab's anchors a page at a time and gathers them in data. refresh asks for page 1,
 * and loadMore asks for the page after currentPage. Each response reports the whole gathered list
 * through the IDataResponse. Page 1 replaces the list and later pages append to it. Failed or
 * unreadable responses leave both the list and the page number as they were but are reported as
 * not healthy.
 */
package cn.valratia.main.homepage.tabcontent.data;

import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchors of one home tab (its AnchorSrc), page by page from the API; a page that does not
 * come keeps the items as they were.
 */
public class OkGsonSurport<T> implements IDataSurport<T> {

    private final AnchorSrc src;
    private IDataResponse response;
    private List<T> data = new ArrayList<>();
    int currentPage;

    public OkGsonSurport(IHttpClient.Params params) {
        // The params must be an AnchorSrc; anything else fails here with a ClassCastException.
        src = (AnchorSrc) params;
    }

    @Override
    public void setDataResponse(IDataResponse response) {
        this.response = response;
    }

    @Override
    public void refresh() {
        load(1);
    }

    @Override
    public void loadMore() {
        load(currentPage + 1);
    }

    @Override
    public List<T> getData() {
        return data;
    }

    private void load(final int page) {
        IHttpClient client = IHttpClient.create();
        client.setUrl(ZhiboContext.URL_HOME_ANCHORS);
        client.addIntParam("order_id", src.getConfig().getOrder_id());
        client.addIntParam("page", page);
        client.setListener(new URLListner<ZhuboInfo>() {
            @Override
            public ZhuboInfo parse(String body) {
                return new Gson().fromJson(body, ZhuboInfo.class);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onData(ZhuboInfo info) {
                if (info == null || info.list == null) {
                    answer(false);
                    return;
                }
                if (page == 1) {
                    // A new list rather than clear(), so a list handed out earlier by getData or
                    // onResponse keeps its old contents.
                    data = new ArrayList<>();
                }
                data.addAll((List<T>) (List<?>) info.list);
                // An empty later page leaves the counter alone, so the next loadMore asks for the
                // same page again; e.g. at page 3, an empty page 4 leaves currentPage at 3.
                if (page == 1 || !info.list.isEmpty()) {
                    currentPage = page;
                }
                answer(true);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                answer(false);
            }
        });
        client.execute();
    }

    private void answer(boolean healthy) {
        // With no listener set, answers are dropped.
        if (response != null) {
            response.onResponse(data, currentPage, healthy);
        }
    }
}
