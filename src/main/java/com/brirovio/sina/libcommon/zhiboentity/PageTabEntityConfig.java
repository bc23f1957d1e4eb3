package com.brirovio.sina.libcommon.zhiboentity;

/**
 * One tab of the home page as the API lists it: its order id and title.
 */
public class PageTabEntityConfig {

    private int order_id;
    private String name;

    public int getOrder_id() {
        return order_id;
    }

    public String getName() {
        return name;
    }
}
