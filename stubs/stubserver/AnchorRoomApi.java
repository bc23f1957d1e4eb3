package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The stub API's anchor lookup: an anchor's room as the home lists hold it, by the anchor's id.
 */
class AnchorRoomApi {

    AnchorRoomApi(ApiServer api) {
        api.route("/room/anchor.html", params -> {
            long id = Long.parseLong(params.get("anchor_id"));
            for (Iterator<String> tabs = api.anchors.keys(); tabs.hasNext(); ) {
                JSONArray list = api.anchors.getJSONArray(tabs.next());
                for (int i = 0; i < list.length(); i++) {
                    if (list.getJSONObject(i).getLong("id") == id) {
                        return new JSONObject().put("code", 1).put("anchor", list.getJSONObject(i));
                    }
                }
            }
            return ApiServer.fail(-2, "no such anchor");
        });
    }
}
