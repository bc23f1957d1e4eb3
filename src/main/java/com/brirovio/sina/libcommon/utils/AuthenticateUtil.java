/*
 * Asks the authentication-status endpoint about the local user, sending the user id, token and
 * product id. The reply goes to a three-method listener: onResult with the status when the reply's
 * code is 1, otherwise onError with the reply's msg or the transport error, and close after
 * either.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.JsonListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.json.JSONObject;

/**
 * The local user's real-name / anchor authentication status ("5": verified) from the API.
 */
public class AuthenticateUtil {

    /**
     * Each request ends with exactly one onResult or onError, followed by close.
     */
    public interface CheckStatusListener {
        void onResult(String result);

        void onError(String strError);

        void close();
    }

    /** Asks the API; the listener hears the status (or the error) on the main thread, then close. */
    public static void checkStatus(Context context, final CheckStatusListener listener) {
        IHttpClient client = IHttpClient.create();
        client.setUrl(ZhiboContext.URL_AUTHENTICATE_STATUS);
        // The id and token come from localUser, which must already be set or this throws.
        client.addLongParam("user_id", AppKernelManager.localUser.getAiUserId());
        client.addStringParam("token", AppKernelManager.localUser.getToken());
        client.addStringParam("pid", ZhiboContext.PID);
        client.setListener(new JsonListner() {
            @Override
            public void onData(JSONObject data) {
                // optInt gives 0 when "code" is missing, so such a reply counts as an error, and
                // its message falls back to "error".
                if (data.optInt("code") == 1) {
                    listener.onResult(data.optString("status"));
                } else {
                    listener.onError(data.optString("msg", "error"));
                }
                // close follows both the result and the error path, so a listener can do its
                // cleanup in one place.
                listener.close();
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
                listener.close();
            }
        });
        client.execute();
    }
}
