/*
 * Builds the sign-in dialog from its layout and wires its button to a sign-in request.
 * showSignDialog puts the tip back before showing. The request's reply then replaces that text
 * with either the day count or the server's message. The fromMine flag is kept from the
 * constructor and sent with every request the button makes.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.JsonListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.chaomoshow.live.R;

import org.json.JSONObject;

/**
 * The daily sign-in: its button signs in for today, and the dialog then shows the run of days.
 */
public class SignDialog extends Dialog {

    /**
     * Holds the tip at first, then the outcome of the last reply; both showSignDialog and the
     * reply listener write it.
     */
    private final TextView info;

    /** fromMine: opened from the me page. */
    public SignDialog(Activity activity, final boolean fromMine) {
        super(activity);
        // The content must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.sign_dialog);
        info = (TextView) findViewById(R.id.tv_sign_info);
        findViewById(R.id.btn_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign(fromMine);
            }
        });
    }

    public void showSignDialog() {
        // Resetting here stops a dialog shown again from keeping an earlier result.
        info.setText(R.string.sign_tip);
        show();
    }

    private void sign(boolean fromMine) {
        IHttpClient client = IHttpClient.create();
        client.setUrl(ZhiboContext.URL_SIGN);
        // The user id and token are read from localUser when the button is pressed, so the current
        // session is sent.
        client.addLongParam("user_id", AppKernelManager.localUser.getAiUserId());
        client.addStringParam("token", AppKernelManager.localUser.getToken());
        // from is 1 when the dialog was opened from the me page and 0 otherwise.
        client.addIntParam("from", fromMine ? 1 : 0);
        client.setListener(new JsonListner() {
            @Override
            public void onData(JSONObject data) {
                // Only code 1 counts as signed in; optInt reads a missing days as 0, which then
                // fills sign_days.
                if (data.optInt("code") == 1) {
                    info.setText(getContext().getString(R.string.sign_days, data.optInt("days")));
                } else {
                    info.setText(data.optString("msg"));
                }
            }
        });
        client.execute();
    }
}
