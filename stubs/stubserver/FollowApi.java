package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The stub API's follow paths: a user's follows and fans lists, and following or unfollowing.
 * Each user's record in users.json holds "follows" and "fans" (user ids); a follow changes both
 * sides, so the lists and the me page's counts follow it.
 */
class FollowApi {

    FollowApi(ApiServer api) {
        api.route("/follow/list.html", params -> list(api, params, "follows"));
        api.route("/follow/fans.html", params -> list(api, params, "fans"));
        api.route("/follow/change.html", params -> {
            JSONObject user = api.user(params);
            if (user == null) {
                return ApiServer.fail(-1, "token invalid");
            }
            JSONObject target = api.users.get(Long.parseLong(params.getOrDefault("follow_id", "0")));
            if (target == null) {
                return ApiServer.fail(-2, "no such user");
            }
            if (target == user) {
                return ApiServer.fail(-3, "cannot follow yourself");
            }
            boolean follow = "1".equals(params.get("type"));
            set(user.getJSONArray("follows"), target.getLong("user_id"), follow);
            set(target.getJSONArray("fans"), user.getLong("user_id"), follow);
            return new JSONObject().put("code", 1);
        });
    }

    /** The users of user_id's list, each with its fans count and whether user_id follows it. */
    private static Object list(ApiServer api, Map<String, String> params, String list) throws Exception {
        JSONObject user = api.users.get(Long.parseLong(params.getOrDefault("user_id", "0")));
        if (user == null) {
            return ApiServer.fail(-2, "no such user");
        }
        JSONArray ids = user.getJSONArray(list);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject other = api.users.get(ids.getLong(i));
            JSONObject row = new JSONObject();
            for (String key : new String[]{"user_id", "nick_nm", "photo_num", "identity", "avatar"}) {
                row.put(key, other.opt(key));
            }
            rows.put(row.put("is_guan", indexOf(user.getJSONArray("follows"), ids.getLong(i)) < 0 ? 0 : 1)
                    .put("fans_count", other.getJSONArray("fans").length()));
        }
        return new JSONObject().put("code", 1).put("data", rows);
    }

    private static void set(JSONArray ids, long id, boolean in) {
        int at = indexOf(ids, id);
        if (in && at < 0) {
            ids.put(id);
        } else if (!in && at >= 0) {
            ids.remove(at);
        }
    }

    private static int indexOf(JSONArray ids, long id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optLong(i) == id) {
                return i;
            }
        }
        return -1;
    }
}
