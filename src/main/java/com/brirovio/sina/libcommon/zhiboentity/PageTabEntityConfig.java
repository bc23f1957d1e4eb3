package com.brirovio.sina.libcommon.zhiboentity;

/**
 * One tab of the home page as the API lists it: its order id, title and whether it lists game rooms.
 */
public class PageTabEntityConfig {

    private int order_id;
    private String name;
    private boolean game;

    public int getOrder_id() {
        return order_id;
    }

    public String getName() {
        return name;
    }

    public boolean isGame() {
        return game;
    }
}
