package com.brirovio.sina.libcommon.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store package: its product id, title (such as "1000U coin") and price as the store shows it.
 */
public class SkuDetails {

    private final String sku;
    private final String title;
    private final String price;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        // optString gives "" for a missing key, so no getter returns null. Text that is not JSON
        // throws from the constructor.
        sku = o.optString("productId");
        title = o.optString("title");
        price = o.optString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
