/*
 * Holds one gift's id, name and price as read-only fields and builds the address of the gift's
 * picture from its id.
 */
package com.brirovio.sina.libcommon.info;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/**
 * A gift of the gift list.
 */
public class ZhiboGift {

    private int gift_id;
    private String gift_name;
    private int gift_price;

    public int getGift_id() {
        return gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    /** The gift's whole picture. */
    public String getWholePngUrl() {
        // Appends the numeric id and ".png" to the base address, so id 12 gives an address ending
        // in "12.png".
        return ZhiboContext.URL_GIFT_PNG + gift_id + ".png";
    }

    public int getGift_price() {
        return gift_price;
    }
}
