/*
 * One shared instance holds the switches as a JSONObject. update first reloads the stored copy
 * from the preferences, so lookups answer at once, then asks the server for the current set. When
 * the response parses, it replaces the in-memory copy and is stored for the next start. Each
 * getter reads one key and treats any value but 1, a missing key included, as off.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.json.JSONObject;

/**
 * The server's feature switches (1 on, else off): the last ones fetched, kept in the preferences
 * "switch", until update's request brings new ones.
 */
public class UtilSwitch {

    private static final UtilSwitch instance = new UtilSwitch();
    private JSONObject switches = new JSONObject();

    public static UtilSwitch getInstance() {
        return instance;
    }

    public void update(Context context) {
        final SharedPreferences sp = context.getApplicationContext().getSharedPreferences("switch", Context.MODE_PRIVATE);
        try {
            // A stored value that is not valid JSON falls back to an empty object, so every switch
            // reads off until a fetch succeeds.
            switches = new JSONObject(sp.getString("switches", "{}"));
        } catch (Exception e) {
            switches = new JSONObject();
        }
        IHttpClient client = IHttpClient.create();
        // No parameters are added, so IHttpClient sends this as a GET with pid and version in the
        // query string.
        client.setUrl(ZhiboContext.URL_SWITCH + "?pid=" + ZhiboContext.PID + "&version=" + ZhiboContext.getVersion(context));
        client.setListener(new URLListner<JSONObject>() {
            @Override
            public JSONObject parse(String body) {
                try {
                    // Only the switch object inside the body is kept; a body without it, or one
                    // that is not JSON, gives null.
                    return new JSONObject(body).getJSONObject("switch");
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onData(JSONObject data) {
                // onData runs on the main thread, posted by IHttpClient; a null result keeps the
                // switches already loaded rather than clearing them.
                if (data != null) {
                    switches = data;
                    sp.edit().putString("switches", data.toString()).apply();
                }
            }
        });
        client.execute();
    }

    private boolean is(String key) {
        // optInt gives 0 for a missing key or a non-numeric value, and it converts numeric
        // strings, so "1" also reads as on.
        return switches.optInt(key) == 1;
    }

    public boolean isGameEnabled() {
        return is("game");
    }

    public boolean isChannelSwitch() {
        return is("channel_switch");
    }

    public boolean isShowAnchorInfo() {
        return is("show_anchor_info");
    }

    public boolean isShowFamilyManager() {
        return is("show_family_manager");
    }

    public boolean isShowJoinIn() {
        return is("show_join_in");
    }

    public boolean isShowSignInMine() {
        return is("show_sign_in_mine");
    }

    public boolean isShowSignLogin() {
        return is("show_sign_login");
    }

    public boolean isShowGameFriends() {
        return is("show_game_friends");
    }

    /** Home lists show only the server's white-listed anchors. */
    public boolean isWhiteListOpen() {
        return is("white_list");
    }

    /** The store-review control: three anchors to a row. */
    public boolean isYybControl() {
        return is("yyb_control");
    }
}
