package com.brirovio.sina.libcommon.info;

/**
 * A user's consume and income levels, each with its tier base.
 */
public class UserLevelInfo {
    /**
     * Gson fills these by name from the API's data object, so keep the spellings.
     */
    public int consumebase, incomebase, consumelevle, incomelevle;
}
