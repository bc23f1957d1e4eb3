/*
 * Opens the mini-game page in a WebActivity, passing the page URL under the "href" extra with the
 * local user's id, token and PID added as query parameters.
 */
package cn.valratia.zhiboactivity.xiaoyouxi;

import android.content.Context;
import android.content.Intent;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.web.WebActivity;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/**
 * The mini-game page, signed in as the local user.
 */
public class XyxGameWebviewActivity extends WebActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, XyxGameWebviewActivity.class);
        // The user id and token are read on each call, so the page always gets the current login.
        intent.putExtra("href", ZhiboContext.URL_XYX_GAME + "?user_id=" + AppKernelManager.localUser.getAiUserId()
                + "&token=" + AppKernelManager.localUser.getToken() + "&pid=" + ZhiboContext.PID);
        context.startActivity(intent);
    }
}
