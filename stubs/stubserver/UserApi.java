package stubserver;

import org.json.JSONObject;

/**
 * The stub API's user paths.
 */
class UserApi {

    UserApi(ApiServer api) {
        api.route("/userinfo/authenticate/status.html", params -> {
            JSONObject user = api.user(params);
            if (user == null) {
                return ApiServer.fail(-1, "token invalid");
            }
            return new JSONObject().put("code", 1).put("status", user.optString("auth_status", "0"));
        });
    }
}
