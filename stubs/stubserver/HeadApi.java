package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stub API's head-photo paths: a user's photos (stubs/data/heads.json) listed, uploaded (id 0
 * adds one; an upload goes to review, status 3) and deleted.
 */
class HeadApi {

    private final JSONObject heads = new JSONObject(ApiServer.read("heads.json"));
    private long nextId = 100;

    HeadApi(ApiServer api) throws Exception {
        api.route("/userinfo/head/list.html", params -> {
            JSONObject user = api.user(params);
            return user == null ? ApiServer.fail(-1, "token invalid")
                    : new JSONObject().put("code", 1).put("data", photos(user));
        });
        api.route("/userinfo/head/upload.html", params -> {
            JSONObject user = api.user(params);
            if (user == null) {
                return ApiServer.fail(-1, "token invalid");
            }
            if (params.getOrDefault("photo", "").isEmpty()) {
                return ApiServer.fail(-3, "no picture");
            }
            long id = Long.parseLong(params.getOrDefault("id", "0"));
            JSONObject head = find(user, id);
            if (head == null) {
                if (id != 0) {
                    return ApiServer.fail(-2, "no such photo");
                }
                id = nextId++;
                head = new JSONObject().put("id", id);
                photos(user).put(head);
            }
            head.put("url", "https://live.example.com/head/" + user.getLong("user_id") + "/" + id + "_" + System.nanoTime() + ".jpg")
                    .put("status", 3);
            return new JSONObject().put("code", 1).put("data", head);
        });
        api.route("/userinfo/head/delete.html", params -> {
            JSONObject user = api.user(params);
            if (user == null) {
                return ApiServer.fail(-1, "token invalid");
            }
            JSONArray photos = photos(user);
            for (int i = 0; i < photos.length(); i++) {
                if (photos.getJSONObject(i).getLong("id") == Long.parseLong(params.getOrDefault("id", "0"))) {
                    photos.remove(i);
                    return new JSONObject().put("code", 1);
                }
            }
            return ApiServer.fail(-2, "no such photo");
        });
    }

    private JSONArray photos(JSONObject user) throws Exception {
        String uid = String.valueOf(user.getLong("user_id"));
        if (!heads.has(uid)) {
            heads.put(uid, new JSONArray());
        }
        return heads.getJSONArray(uid);
    }

    private JSONObject find(JSONObject user, long id) throws Exception {
        JSONArray photos = photos(user);
        for (int i = 0; i < photos.length(); i++) {
            if (photos.getJSONObject(i).getLong("id") == id) {
                return photos.getJSONObject(i);
            }
        }
        return null;
    }
}
