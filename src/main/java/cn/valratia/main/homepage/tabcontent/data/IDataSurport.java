package cn.valratia.main.homepage.tabcontent.data;

import java.util.List;

/**
 * A paged source of list items.
 */
public interface IDataSurport<T> {

    /** Told after each page: the items so far, the last page loaded, whether the request went well. */
    interface IDataResponse {
        /**
         * list is the whole set so far, not only the new page. In OkGsonSurport, healthy false
         * still passes the old items.
         */
        void onResponse(List<?> list, int currentPage, boolean healthy);
    }

    void setDataResponse(IDataResponse response);

    /** Loads page 1 in place of the items. */
    void refresh();

    /** Loads the next page after the items. */
    void loadMore();

    List<T> getData();
}
