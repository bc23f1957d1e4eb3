package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stub API's going-live path: the room an anchor broadcasts in, their own, by their login, on
 * one of the room servers of stubs/data/room.json.
 */
class LiveApi {

    LiveApi(ApiServer api) throws Exception {
        JSONArray servers = new JSONObject(ApiServer.read("room.json")).getJSONArray("room_servers");
        api.route("/live/start.html", params -> {
            JSONObject user = api.user(params);
            if (user == null) {
                return ApiServer.fail(-1, "token invalid");
            }
            if (user.optInt("is_anchor") != 1) {
                return ApiServer.fail(-3, "认证主播后才能开播");
            }
            long id = user.getLong("user_id");
            JSONObject server = servers.getJSONObject((int) (id % servers.length()));
            return new JSONObject().put("code", 1).put("room", new JSONObject().put("id", id).put("anchorId", id)
                    .put("ip", server.getString("ip")).put("port", server.getInt("port")));
        });
    }
}
