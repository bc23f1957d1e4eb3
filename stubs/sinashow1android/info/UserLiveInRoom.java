package sinashow1android.info;

/**
 * Stand-in for the native room SDK's UserLiveInRoom (the real one is a prebuilt native library):
 * a user in the room as the room server pushes it.
 */
public class UserLiveInRoom {

    private long uid;
    private String identity;
    private int guizu;
    private int coin_level;
    private boolean show = true;
    private boolean forbit;
    private int manage;

    public long getUid() {
        return uid;
    }

    /** The user's badges, comma-separated names. */
    public String getIdentity() {
        return identity;
    }

    /** The user's noble level, 0: none. */
    public int getGuizu() {
        return guizu;
    }

    public int getCoin_level() {
        return coin_level;
    }

    /** Forbidden to chat. */
    public boolean isForbit() {
        return forbit;
    }

    /** The user's manage level in the room: 80 a room admin, 220, 230 and 240 the site's managers. */
    public int getManage() {
        return manage;
    }

    public boolean isShow() {
        return show;
    }
}
