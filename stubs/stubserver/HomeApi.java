package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stub API's main-screen paths: home tabs, feature switches, push-token report, backpack
 * effects.
 */
class HomeApi {

    HomeApi(ApiServer api) throws Exception {
        final JSONArray tabs = new JSONArray(ApiServer.read("home_tabs.json"));
        final JSONObject bags = new JSONObject(ApiServer.read("beibao.json"));
        api.route("/home/tabs.html", params -> new JSONObject().put("code", 1).put("list", tabs));
        api.route("/config/switch.html", params -> new JSONObject().put("code", 1).put("switch", api.switches));
        // The push token travels as "token", so the user is named by uid alone; it is kept on the user.
        api.route("/userinfo/push/token.html", params -> {
            JSONObject user = api.users.get(Long.parseLong(params.get("uid")));
            if (user == null) {
                return ApiServer.fail(-1, "no such user");
            }
            user.put("push_token", params.get("token"));
            return new JSONObject().put("code", 1);
        });
        api.route("/beibao/effects.html", params -> {
            JSONObject user = api.user(params);
            if (user == null) {
                return ApiServer.fail(-1, "token invalid");
            }
            JSONArray list = new JSONArray();
            JSONArray effects = bags.optJSONArray(params.get("user_id"));
            for (int i = 0; effects != null && i < effects.length(); i++) {
                JSONObject effect = effects.getJSONObject(i);
                list.put(new JSONObject().put("name", effect.getString("name"))
                        .put("end_time", System.currentTimeMillis() + effect.getLong("days_left") * 86400000L));
            }
            return new JSONObject().put("code", 1).put("list", list);
        });
    }
}
