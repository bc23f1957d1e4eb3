package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * The stub API's room paths: an anchor's room address, the gift list, the user's bag and sending a
 * gift of it. stubs/data/room.json holds the room servers, the gifts and each user's bag, which is
 * kept in the user's record as "bag" (gift id to count) and goes down as gifts are sent.
 */
class RoomApi {

    RoomApi(ApiServer api) throws Exception {
        JSONObject data = new JSONObject(ApiServer.read("room.json"));
        JSONArray servers = data.getJSONArray("room_servers");
        for (Map.Entry<Long, JSONObject> user : api.users.entrySet()) {
            JSONObject bag = data.getJSONObject("bags").optJSONObject(String.valueOf(user.getKey()));
            user.getValue().put("bag", bag == null ? new JSONObject() : bag);
        }
        api.route("/room/address.html", params -> {
            long id = Long.parseLong(params.get("anchor_id"));
            if (!isAnchor(api, id)) {
                return ApiServer.fail(-2, "no such room");
            }
            JSONObject server = servers.getJSONObject((int) (id % servers.length()));
            return new JSONObject().put("code", 1).put("room", new JSONObject().put("id", id).put("anchorId", id)
                    .put("ip", server.getString("ip")).put("port", server.getInt("port")));
        });
        api.route("/gift/list.html", params -> new JSONObject().put("code", 1).put("list", data.getJSONArray("gifts")));
        api.route("/beibao/gifts.html", params -> {
            JSONObject user = api.user(params);
            if (user == null) {
                return ApiServer.fail(-1, "token invalid");
            }
            JSONArray list = new JSONArray();
            TreeSet<String> ids = new TreeSet<>();
            for (Iterator<String> it = user.getJSONObject("bag").keys(); it.hasNext(); ) {
                ids.add(it.next());
            }
            for (String id : ids) {
                list.put(new JSONObject().put("propid", Integer.parseInt(id)).put("count", user.getJSONObject("bag").getInt(id)));
            }
            return new JSONObject().put("code", 1).put("list", list);
        });
        api.route("/beibao/send.html", params -> {
            JSONObject user = api.user(Map.of("uid", params.get("uidsrc"), "token", params.get("token")));
            if (user == null) {
                return new JSONObject().put("result", false).put("msg", "token invalid");
            }
            JSONObject bag = user.getJSONObject("bag");
            int left = bag.optInt(params.get("prodid")) - Integer.parseInt(params.get("prodcount"));
            if (left < 0) {
                return new JSONObject().put("result", false).put("msg", "背包里的礼物不够了");
            }
            bag.put(params.get("prodid"), left);
            return new JSONObject().put("result", true).put("count", left);
        });
    }

    private static boolean isAnchor(ApiServer api, long id) throws Exception {
        for (Iterator<String> tabs = api.anchors.keys(); tabs.hasNext(); ) {
            JSONArray list = api.anchors.getJSONArray(tabs.next());
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getLong("id") == id) {
                    return true;
                }
            }
        }
        return false;
    }
}
