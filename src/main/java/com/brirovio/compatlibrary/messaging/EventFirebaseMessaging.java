package com.brirovio.compatlibrary.messaging;

/**
 * A new push token from the messaging service.
 */
public class EventFirebaseMessaging {

    private final String token;

    public EventFirebaseMessaging(String token) {
        // The token is kept exactly as given; nothing here checks it.
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
