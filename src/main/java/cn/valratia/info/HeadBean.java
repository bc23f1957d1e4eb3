package cn.valratia.info;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * One of the user's head photos, or the add tile. status: 3 in review, 1 review failed, 10
 * uploading, 11 upload failed (the last two show the local bitmap loadBp).
 */
public class HeadBean {

    public long id;
    public String url;
    public int status;
    public boolean isAdd;
    public Bitmap loadBp;

    /** Takes the server's id, address and state of the photo. */
    public HeadBean set(JSONObject head) {
        // Missing keys read as 0 or empty, so a bare object gives id 0 and status 0, which is none
        // of the listed states.
        id = head.optLong("id");
        url = head.optString("url");
        status = head.optInt("status");
        return this;
    }

    /** The photo's address, its small copy when small. */
    public String getReadlurl(boolean small) {
        // Appends a query, so url must not hold one already; a/b.jpg becomes a/b.jpg?size=small.
        return small ? url + "?size=small" : url;
    }
}
