/*
 * Loads the local user's backpack effects from the API and keeps the names of those about to
 * expire. load sends the user id, token and product id. parse keeps each effect in the answer's
 * "list" whose end_time is less than EXPIRE_NOTICE_MS away. onData then stores the joined names
 * and posts EventBeibao, so listeners can read them through getEffectNames. The single instance
 * keeps only the last result, which stays empty until a load finishes.
 */
package com.brirovio.sina.libcommon.beibao;

import com.brirovio.sina.libcommon.beibao.event.EventBeibao;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The local user's backpack effects: loads them and posts EventBeibao.
 */
public class BeibaoManger {

    /** Effects ending within this time (or already ended) count as expiring. */
    static final long EXPIRE_NOTICE_MS = 3 * 24 * 3600 * 1000L;
    private static final BeibaoManger instance = new BeibaoManger();

    private String effectNames = "";

    public static BeibaoManger getInstance() {
        return instance;
    }

    public void load() {
        IHttpClient client = IHttpClient.create();
        client.setUrl(ZhiboContext.URL_BEIBAO_EFFECTS);
        client.addLongParam("user_id", AppKernelManager.localUser.getAiUserId());
        client.addStringParam("token", AppKernelManager.localUser.getToken());
        client.addStringParam("pid", ZhiboContext.PID);
        client.setListener(new URLListner<String>() {
            @Override
            public String parse(String body) {
                StringBuilder names = new StringBuilder();
                try {
                    JSONArray list = new JSONObject(body).getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject effect = list.getJSONObject(i);
                        // end_time is set against the clock in milliseconds. For example, 2 days
                        // left is 172,800,000 ms, under the 259,200,000 limit, so the name is
                        // kept. A negative difference, for an effect already ended, is kept too.
                        if (effect.getLong("end_time") - System.currentTimeMillis() < EXPIRE_NOTICE_MS) {
                            names.append(effect.getString("name")).append(',');
                        }
                    }
                } catch (Exception e) {
                    // On a broken body or a missing field, the names gathered before the failure
                    // are still returned and posted.
                    e.printStackTrace();
                }
                return names.toString();
            }

            @Override
            public void onData(String names) {
                effectNames = names;
                EventBus.getDefault().post(new EventBeibao());
            }
        });
        client.execute();
    }

    /** The names of the expiring effects, each followed by ','; empty when none. */
    public String getEffectNames() {
        return effectNames;
    }
}
