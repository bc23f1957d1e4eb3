/*
 * Fetches one anchor's room by id. parse turns the body into either an AnchorInfo or an error
 * String, and onData routes by that type to the listener's onData or onError.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;

import org.json.JSONObject;

/**
 * Loads an anchor's room, as the home lists show it, by the anchor's id.
 */
public class OpAnchorInfo {

    public void loadInfo(long aid, final ILoadAnchorListener listener) {
        IHttpClient client = IHttpClient.create();
        client.setUrl(ZhiboContext.URL_ANCHOR_ROOM);
        client.addLongParam("anchor_id", aid);
        client.setListener(new URLListner<Object>() {
            @Override
            public Object parse(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    // A code other than 1 yields the answer's msg, or "" when it is absent;
                    // malformed JSON or a missing "anchor" field falls to the catch and yields the
                    // exception text instead.
                    return json.optInt("code") == 1 ? GsonTools.fromJson(json.getString("anchor"), ZhuboInfo.AnchorInfo.class)
                            : json.optString("msg");
                } catch (Exception e) {
                    return e.toString();
                }
            }

            @Override
            public void onData(Object data) {
                if (data instanceof ZhuboInfo.AnchorInfo) {
                    listener.onData((ZhuboInfo.AnchorInfo) data);
                } else {
                    listener.onError((String) data);
                }
            }

            @Override
            public void onError(String error) {
                // Request failures take the same error path as a failing answer.
                listener.onError(error);
            }
        });
        client.execute();
    }
}
