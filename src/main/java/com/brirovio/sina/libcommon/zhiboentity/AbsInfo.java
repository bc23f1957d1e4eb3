package com.brirovio.sina.libcommon.zhiboentity;

import java.io.Serializable;

/**
 * One entry of a home list: an anchor's room or an ad.
 */
public abstract class AbsInfo implements Serializable {

    /**
     * Lets a list tell ads from rooms without knowing each subclass.
     */
    public abstract boolean isAD();
}
