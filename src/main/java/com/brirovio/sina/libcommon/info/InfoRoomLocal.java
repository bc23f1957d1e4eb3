/*
 * Holds the local user's current room. Its fields can only be read from outside, and clear puts it
 * back to the empty state. The user map is concurrent and transient, so Java serialisation and
 * Gson leave it out.
 */
package com.brirovio.sina.libcommon.info;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sinashow1android.info.UserLiveInRoom;

/**
 * The room the local user is in: its server, password, anchor and the users in it by id.
 */
public class InfoRoomLocal {

    private long id;
    private String ip;
    private int port;
    private String password = "";
    private long anchorId;
    private final transient Map<Long, UserLiveInRoom> userLiveMap = new ConcurrentHashMap<>();

    public long getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getPassword() {
        return password;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public Map<Long, UserLiveInRoom> getUserLiveMap() {
        return userLiveMap;
    }

    public void clear() {
        // The chain sets port to 0, then stores that value, widened to long, in anchorId and id.
        id = anchorId = port = 0;
        ip = null;
        password = "";
        userLiveMap.clear();
    }
}
