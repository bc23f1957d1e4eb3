/*
 * Event payload types exchanged with DataService: DataLoad is a request with an action code, and
 * DataReturn carries the request back with its result data.
 */
package cn.valratia.main.homepage.tabcontent.data;

public class DataWrap {

    public abstract static class DataLoad {

        /**
         * Matched against TabLoad.REFRESH, LOAD_MORE and CACHED in DataService.
         */
        int action;

        public abstract Object getRequest();
    }

    public static class DataReturn {

        Object request;
        Object data;

        /**
         * Only the request and the data are kept; the code, page and health arguments are not
         * stored.
         */
        public DataReturn(Object request, Object data, int code, int currentPage, boolean healthy) {
            this.request = request;
            this.data = data;
        }
    }
}
