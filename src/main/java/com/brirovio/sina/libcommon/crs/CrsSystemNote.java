package com.brirovio.sina.libcommon.crs;

/**
 * The system note a super danmu of distype 0 carries. type: 2 a "piao" notice; 3, 4, 6 and 100
 * award notes. content: URL-encoded HTML.
 */
public class CrsSystemNote {

    private int type;
    private String content;

    public int getType() {
        return type;
    }

    /**
     * Returned as received, still URL-encoded.
     */
    public String getContent() {
        return content;
    }
}
