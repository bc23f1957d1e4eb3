/*
 * Wraps the follow API. Each method builds an IHttpClient request, attaches a listener that parses
 * or checks the reply, and runs it, so results reach the given callback instead of being returned.
 * Count and list requests carry user_id and pid in the URL query. A follow change sends the
 * logged-in user's id and token as parameters.
 */
package cn.valratia.zhiboutil;

import android.content.Context;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.JsonListner;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.UserInfoFans;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's follow and fans counts and lists from the API; following and unfollowing.
 */
public class UserFollow {

    /**
     * Both counts go through count() and differ only in the endpoint they call.
     */
    public static void getFollowCount(Context context, long uid, ZhiboContext.ICountListner listener) {
        count(ZhiboContext.URL_FOLLOW_COUNT, uid, listener);
    }

    public static void getFansCount(Context context, long uid, ZhiboContext.ICountListner listener) {
        count(ZhiboContext.URL_FANS_COUNT, uid, listener);
    }

    private static void count(String url, long uid, final ZhiboContext.ICountListner listener) {
        IHttpClient client = IHttpClient.create();
        // The query is joined by hand; for example, uid 42 gives the endpoint followed by
        // ?user_id=42&pid= and PID.
        client.setUrl(url + "?user_id=" + uid + "&pid=" + ZhiboContext.PID);
        client.setListener(new URLListner<Integer>() {
            @Override
            public Integer parse(String body) {
                try {
                    // Any failure, such as a body that is not JSON or has no count key, gives null
                    // instead of throwing.
                    return new JSONObject(body).getInt("count");
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onData(Integer count) {
                // A reply that did not parse is dropped, and the listener is not called for it.
                if (count != null) {
                    listener.onCallBack(count);
                }
            }
        });
        client.execute();
    }

    /**
     * The logged-in user follows (follow true) or unfollows the user uid. The callback gets
     * {Integer status, String message}, status 0 when done; the server's message of a refusal is
     * shown.
     */
    public static void changeFollow(final Context context, long uid, boolean follow, final ZhiboContext.ICallBack callBack) {
        IHttpClient client = IHttpClient.create();
        client.setUrl(ZhiboContext.URL_CHANGE_FOLLOW);
        // The follower is always the logged-in user, read at call time; the uid argument is the
        // user being followed, sent as follow_id.
        client.addLongParam("uid", AppKernelManager.localUser.getAiUserId());
        client.addStringParam("token", AppKernelManager.localUser.getToken());
        client.addLongParam("follow_id", uid);
        // type 1 follows and 0 unfollows.
        client.addIntParam("type", follow ? 1 : 0);
        client.setListener(new JsonListner() {
            @Override
            public void onData(JSONObject json) {
                // Only code 1 is success. Any other code is a refusal, including a missing one,
                // which optInt reads as 0.
                if (json.optInt("code") == 1) {
                    callBack.OnCallback(new Object[]{0, ""});
                    return;
                }
                String msg = json.optString("msg");
                // An empty msg is not shown as a toast, but it is still passed on as the message
                // in the callback.
                if (!msg.isEmpty()) {
                    ZhiboUIUtils.showToast(context, msg);
                }
                callBack.OnCallback(new Object[]{-1, msg});
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // After the base handling, a failed request reports -1 with the error text, just
                // as a refusal does, so the caller can tell them apart only by the message.
                callBack.OnCallback(new Object[]{-1, error});
            }
        });
        client.execute();
    }

    /**
     * The follows (fans false) or fans of uid, each marked with whether uid follows them; the
     * callback gets the list, or null when the request failed.
     */
    public static void getList(Context context, long uid, boolean fans, final ZhiboContext.ICallBack callBack) {
        IHttpClient client = IHttpClient.create();
        client.setUrl((fans ? ZhiboContext.URL_FANS_LIST : ZhiboContext.URL_FOLLOW_LIST)
                + "?user_id=" + uid + "&pid=" + ZhiboContext.PID);
        client.setListener(new URLListner<List<UserInfoFans>>() {
            @Override
            public List<UserInfoFans> parse(String body) {
                try {
                    // Walks the reply's data array row by row; each row is read twice, once by
                    // Gson into UserInfo.Data and once as JSON for fans_count.
                    JSONArray list = new JSONObject(body).getJSONArray("data");
                    List<UserInfoFans> rows = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        UserInfo info = new UserInfo();
                        info.data = new Gson().fromJson(list.getJSONObject(i).toString(), UserInfo.Data.class);
                        // is_guan 1 marks a followed user; a row with no fans_count gets -1.
                        rows.add(new UserInfoFans(info, info.data.is_guan == 1, list.getJSONObject(i).optInt("fans_count", -1)));
                    }
                    return rows;
                } catch (Exception e) {
                    // One malformed row discards the whole list, since parse returns null.
                    return null;
                }
            }

            @Override
            public void onData(List<UserInfoFans> rows) {
                // The parsed rows are passed on as they are, without the null check count() makes.
                callBack.OnCallback(rows);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // A failed request reports null, the same value a failed parse returns.
                callBack.OnCallback(null);
            }
        });
        client.execute();
    }
}
