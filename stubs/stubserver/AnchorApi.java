package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stub API's home-list paths: a tab's anchors page by page, the anchor white list.
 */
class AnchorApi {

    static final int PAGE_SIZE = 6;

    AnchorApi(ApiServer api) throws Exception {
        final JSONArray whiteList = new JSONArray(ApiServer.read("white_list.json"));
        api.route("/home/anchors.html", params -> {
            JSONArray all = api.anchors.optJSONArray(params.get("order_id"));
            int page = Integer.parseInt(params.get("page"));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; all != null && i >= 0 && i < Math.min(all.length(), page * PAGE_SIZE); i++) {
                list.put(all.get(i));
            }
            return new JSONObject().put("code", 1).put("list", list);
        });
        api.route("/home/white_list.html", params -> new JSONObject().put("code", 200).put("list", whiteList));
    }
}
