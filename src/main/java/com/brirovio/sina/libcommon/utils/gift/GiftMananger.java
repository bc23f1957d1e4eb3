/*
 * One shared map from gift id to gift is filled by load from a single request to the gift-list
 * URL. getGift only reads the map, so it returns null until that request's data has arrived on the
 * main thread.
 */
package com.brirovio.sina.libcommon.utils.gift;

import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The gift list of the API by gift id.
 */
public class GiftMananger {

    private static final GiftMananger instance = new GiftMananger();
    /**
     * ConcurrentHashMap lets getGift read while onData fills the map.
     */
    private final Map<Integer, ZhiboGift> gifts = new ConcurrentHashMap<>();

    public static GiftMananger getInstance() {
        return instance;
    }

    /** Loads the list unless it is loaded already. */
    public void load() {
        // The empty map is the only guard: each load made before the first response arrives starts
        // another request, and a failed or empty response leaves the map empty, so the next load
        // tries again.
        if (!gifts.isEmpty()) {
            return;
        }
        IHttpClient client = IHttpClient.create();
        client.setUrl(ZhiboContext.URL_GIFT_LIST);
        client.setListener(new URLListner<ZhiboGift[]>() {
            @Override
            public ZhiboGift[] parse(String body) {
                try {
                    // Only the list array of the body goes to Gson; any parse failure yields an
                    // empty array, so onData adds nothing.
                    return new Gson().fromJson(new JSONObject(body).getJSONArray("list").toString(), ZhiboGift[].class);
                } catch (Exception e) {
                    return new ZhiboGift[0];
                }
            }

            @Override
            public void onData(ZhiboGift[] list) {
                for (ZhiboGift gift : list) {
                    // A later gift with the same id replaces an earlier one.
                    gifts.put(gift.getGift_id(), gift);
                }
            }
        });
        client.execute();
    }

    /** The gift, null when unknown. */
    public ZhiboGift getGift(int id) {
        return gifts.get(id);
    }
}
