package com.brirovio.sina.libcommon.info;

import java.io.Serializable;

/**
 * WeChat's answer to a share, broadcast by the WeChat entry screen: errCode 0 done, -2 cancelled.
 */
public class InfoBaseResp implements Serializable {

    /**
     * Serializable so it can be put in the broadcast Intent's extras.
     */
    public int errCode;
    public String errStr;
}
