package stubserver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The stub API's me-page paths: profile, levels, game entrance, follow counts, avatar upload,
 * daily sign-in. The user's record in users.json carries what they answer.
 */
class MeApi {

    MeApi(ApiServer api) {
        api.route("/userinfo/info.html", params -> {
            // The asker is uid (with its token); user_id is the profile asked for.
            if (api.user(Map.of("uid", params.getOrDefault("uid", "0"), "token", params.getOrDefault("token", ""))) == null) {
                return ApiServer.fail(-1, "token invalid");
            }
            JSONObject user = api.users.get(Long.parseLong(params.get("user_id")));
            if (user == null) {
                return ApiServer.fail(-2, "no such user");
            }
            JSONObject data = new JSONObject();
            for (String key : new String[]{"user_id", "nick_nm", "photo_num", "manage", "identity", "phonenumber",
                    "country_code", "is_anchor", "avatar", "anchor_title", "sex", "signature", "family_leader"}) {
                data.put(key, user.opt(key));
            }
            return new JSONObject().put("code", 1).put("data", data);
        });
        api.route("/userinfo/level.html", params -> {
            JSONObject user = api.users.get(Long.parseLong(params.get("user_id")));
            return user == null ? ApiServer.fail(-2, "no such user")
                    : new JSONObject().put("code", 1).put("data", user.getJSONObject("level"));
        });
        api.route("/userinfo/control/entrance.html", params -> {
            JSONObject user = api.user(params);
            return user == null ? ApiServer.fail(-1, "token invalid")
                    : new JSONObject().put("code", user.optInt("game_entrance"));
        });
        api.route("/follow/count.html", params -> count(api, params, "follows"));
        api.route("/follow/fans_count.html", params -> count(api, params, "fans"));
        api.route("/userinfo/avatar/upload.html", params -> {
            JSONObject user = api.user(params);
            if (user == null) {
                return ApiServer.fail(-1, "token invalid");
            }
            if (params.getOrDefault("avatar", "").isEmpty()) {
                return ApiServer.fail(-3, "no picture");
            }
            int photo = Integer.parseInt(user.optString("photo_num", "0")) + 1;
            user.put("photo_num", String.valueOf(photo));
            return new JSONObject().put("code", 1).put("photo_num", photo);
        });
        api.route("/sign/sign.html", params -> {
            JSONObject user = api.user(params);
            if (user == null) {
                return ApiServer.fail(-1, "token invalid");
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (today.equals(user.optString("signed_on"))) {
                return ApiServer.fail(2, "今日已签到");
            }
            user.put("signed_on", today).put("sign_days", user.optInt("sign_days") + 1);
            return new JSONObject().put("code", 1).put("days", user.getInt("sign_days"));
        });
    }

    private static Object count(ApiServer api, Map<String, String> params, String list) throws Exception {
        JSONObject user = api.users.get(Long.parseLong(params.get("user_id")));
        return user == null ? ApiServer.fail(-2, "no such user")
                : new JSONObject().put("code", 1).put("count", user.getJSONArray(list).length());
    }
}
