package cn.valratia.zhiboutil;

import android.content.Context;

import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.json.JSONObject;

/**
 * A user's follow and fans counts from the API.
 */
public class UserFollow {

    public static void getFollowCount(Context context, long uid, ZhiboContext.ICountListner listener) {
        count(ZhiboContext.URL_FOLLOW_COUNT, uid, listener);
    }

    public static void getFansCount(Context context, long uid, ZhiboContext.ICountListner listener) {
        count(ZhiboContext.URL_FANS_COUNT, uid, listener);
    }

    private static void count(String url, long uid, final ZhiboContext.ICountListner listener) {
        IHttpClient client = IHttpClient.create();
        client.setUrl(url + "?user_id=" + uid + "&pid=" + ZhiboContext.PID);
        client.setListener(new URLListner<Integer>() {
            @Override
            public Integer parse(String body) {
                try {
                    return new JSONObject(body).getInt("count");
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onData(Integer count) {
                if (count != null) {
                    listener.onCallBack(count);
                }
            }
        });
        client.execute();
    }
}
