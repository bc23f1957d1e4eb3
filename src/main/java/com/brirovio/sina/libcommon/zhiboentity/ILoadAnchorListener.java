/*
 * Receives one anchor lookup's outcome: either the room or an error text.
 */
package com.brirovio.sina.libcommon.zhiboentity;

/**
 * The answer of OpAnchorInfo.loadInfo.
 */
public interface ILoadAnchorListener {

    void onError(String error);

    void onData(ZhuboInfo.AnchorInfo anchorInfo);
}
