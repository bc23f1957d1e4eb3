package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stub API's recharge paths: the coin packages, the store packages, the user's coins, and a
 * paid order, which adds its package's coins (stubs/data/recharge.json).
 */
class RechargeApi {

    RechargeApi(ApiServer api) throws Exception {
        JSONObject data = new JSONObject(ApiServer.read("recharge.json"));
        JSONObject balances = data.getJSONObject("balances");
        api.route("/recharge/packages.html", params -> new JSONObject().put("code", 1).put("data", data.getJSONArray("packages")));
        api.route("/recharge/store_packages.html", params -> new JSONObject().put("code", 1).put("data", data.getJSONArray("store_packages")));
        api.route("/recharge/balance.html", params -> {
            JSONObject user = api.user(params);
            return user == null ? ApiServer.fail(-1, "token invalid")
                    : new JSONObject().put("code", 1).put("coin", balances.optLong(params.get("uid")));
        });
        api.route("/recharge/order.html", params -> {
            if (api.user(params) == null) {
                return ApiServer.fail(-1, "token invalid");
            }
            if (params.getOrDefault("purchase_token", "").isEmpty()) {
                return ApiServer.fail(-3, "not paid");
            }
            for (String list : new String[]{"packages", "store_packages"}) {
                JSONArray packages = data.getJSONArray(list);
                for (int i = 0; i < packages.length(); i++) {
                    JSONObject p = packages.getJSONObject(i);
                    if (p.optString("productId").equals(params.get("product_id"))) {
                        String uid = params.get("uid");
                        balances.put(uid, balances.optLong(uid) + p.getLong("coin"));
                        return new JSONObject().put("code", 1).put("coin", balances.getLong(uid));
                    }
                }
            }
            return ApiServer.fail(-2, "no such package");
        });
    }
}
