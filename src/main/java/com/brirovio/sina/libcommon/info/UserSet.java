/*
 * Fetches users' profiles and levels over HTTP and caches them in two maps keyed by user id:
 * profiles by a String id, levels by a long id. Both loaders answer from the cache unless refresh
 * is true. Otherwise they build a request with the shared parameters from request, parse the body,
 * store a good result and hand it to the listener. Fetching the local user's own profile also
 * copies the sex, anchor, family leader, signature and manage values into
 * AppKernelManager.localUser.
 */
package com.brirovio.sina.libcommon.info;

import android.content.Context;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Users' profiles and levels from the API, the last answers kept; refresh false answers from
 * them when there are some.
 */
public class UserSet {

    public interface IUserlisnter {
        void onStateError(String code);

        void onSuc(UserInfo data);
    }

    public interface IUserLevellisnter {
        void onSuc(UserLevelInfo info);
    }

    private static final UserSet instance = new UserSet();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<Long, UserLevelInfo> levels = new HashMap<>();

    public static UserSet instatnce() {
        return instance;
    }

    /**
     * user_id is the user asked about, while uid and token identify the local user making the
     * request.
     */
    private static IHttpClient request(String url, String uid) {
        IHttpClient client = IHttpClient.create();
        client.setUrl(url);
        client.addStringParam("user_id", uid);
        client.addLongParam("uid", AppKernelManager.localUser.getAiUserId());
        client.addStringParam("token", AppKernelManager.localUser.getToken());
        client.addStringParam("pid", ZhiboContext.PID);
        return client;
    }

    /** The local user's own profile also fills in AppKernelManager.localUser; listener may be null. */
    public void getUserInfo(Context context, final String uid, boolean refresh, final IUserlisnter listener) {
        // A cached answer reaches the listener at once, before this method returns; a fetched one
        // arrives later through onData.
        if (!refresh && users.containsKey(uid)) {
            listener.onSuc(users.get(uid));
            return;
        }
        IHttpClient client = request(ZhiboContext.URL_USER_INFO, uid);
        client.setListener(new URLListner<Object>() {
            @Override
            public Object parse(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    // Any code other than 1 becomes the result as text, and a missing code gives
                    // optInt's 0, so "0". A body that is not JSON, or that Gson cannot map,
                    // becomes "-1".
                    if (json.optInt("code") != 1) {
                        return String.valueOf(json.optInt("code"));
                    }
                    return new Gson().fromJson(body, UserInfo.class);
                } catch (Exception e) {
                    return "-1";
                }
            }

            @Override
            public void onData(Object data) {
                // parse returns either a UserInfo or an error code string, so this type check
                // picks the error or success path.
                if (!(data instanceof UserInfo)) {
                    onError((String) data);
                    return;
                }
                UserInfo info = (UserInfo) data;
                users.put(uid, info);
                InfoLocalUser local = AppKernelManager.localUser;
                // The ids are compared as text, so a uid written "0123" does not match 123 and
                // leaves localUser untouched.
                if (uid.equals(String.valueOf(local.getAiUserId()))) {
                    // Each flag is true only when its value is exactly 1.
                    local.setMbSex(info.data.sex == 1);
                    local.setAnchor(info.data.is_anchor == 1);
                    local.setFamilyLeader(info.data.family_leader == 1);
                    local.setQianMing(info.data.signature);
                    local.setManage(info.data.manage);
                }
                if (listener != null) {
                    listener.onSuc(info);
                }
            }

            @Override
            public void onError(String error) {
                if (listener != null) {
                    listener.onStateError(error);
                }
            }
        });
        client.execute();
    }

    public void loadUserLevel(Context context, final long uid, final IUserLevellisnter listener, boolean refresh) {
        if (!refresh && levels.containsKey(uid)) {
            listener.onSuc(levels.get(uid));
            return;
        }
        IHttpClient client = request(ZhiboContext.URL_USER_LEVEL, String.valueOf(uid));
        client.setListener(new URLListner<UserLevelInfo>() {
            @Override
            public UserLevelInfo parse(String body) {
                try {
                    // Only the "data" object is mapped, so its keys must match consumebase,
                    // incomebase, consumelevle and incomelevle; keys that don't match leave those
                    // fields at 0.
                    return new Gson().fromJson(new JSONObject(body).getJSONObject("data").toString(), UserLevelInfo.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onData(UserLevelInfo data) {
                // A null from parse, the result of any failure, is dropped: nothing is cached and
                // the listener is never called.
                if (data != null) {
                    levels.put(uid, data);
                    listener.onSuc(data);
                }
            }
        });
        client.execute();
    }
}
