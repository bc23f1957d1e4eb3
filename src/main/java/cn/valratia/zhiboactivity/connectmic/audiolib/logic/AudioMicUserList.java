/*
 * Holds one shared table of the users on the room's mics, keyed by user id, which each call to
 * setUsers replaces as a whole. All the queries answer from that table. It is a ConcurrentHashMap,
 * so queries from other threads do not fail while it is being refilled.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.logic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The users on the room's mics, as the room server last told them.
 */
public class AudioMicUserList {

    /** A user on a mic; muted by themselves or, managerMuted, by a manager. */
    public static class MicUser {
        private long uid;
        private int pos;
        private boolean muted;
        private boolean managerMuted;

        public int getMicPosition() {
            return pos;
        }
    }

    private static final AudioMicUserList instance = new AudioMicUserList();
    private final Map<Long, MicUser> users = new ConcurrentHashMap<>();

    public static AudioMicUserList getInstance() {
        return instance;
    }

    /**
     * The old entries are cleared first, so a user missing from the new list counts as off the
     * mic. A repeated uid keeps its last entry. A null list throws only after the table has been
     * cleared.
     */
    public void setUsers(MicUser[] list) {
        users.clear();
        for (MicUser user : list) {
            users.put(user.uid, user);
        }
    }

    public boolean isEmpty() {
        return users.isEmpty();
    }

    public MicUser getUser(long uid) {
        return users.get(uid);
    }

    public boolean isOnMic(long uid) {
        return users.containsKey(uid);
    }

    /**
     * Either the user's own mute or a manager's mute counts. A uid that is not in the table gives
     * false.
     */
    public boolean isMuted(long uid) {
        MicUser user = users.get(uid);
        return user != null && (user.muted || user.managerMuted);
    }

    public boolean isMutedByManager(long uid) {
        MicUser user = users.get(uid);
        return user != null && user.managerMuted;
    }
}
