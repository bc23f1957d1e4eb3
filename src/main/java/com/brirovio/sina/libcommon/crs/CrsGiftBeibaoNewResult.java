package com.brirovio.sina.libcommon.crs;

/**
 * The answer to a bag gift sent (5691): ret 1 done, and what is left of that gift in the bag.
 */
public class CrsGiftBeibaoNewResult extends CRSBase {

    private int ret;
    private int propid;
    private int bagremain;

    /**
     * Sets only the id; ret, propid and bagremain stay 0 until their setters are called.
     */
    public CrsGiftBeibaoNewResult() {
        msg = 5691;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getPropid() {
        return propid;
    }

    public void setPropid(int propid) {
        this.propid = propid;
    }

    public int getBagremain() {
        return bagremain;
    }

    public void setBagremain(int bagremain) {
        this.bagremain = bagremain;
    }
}
