package cn.valratia.zhiboactivity.connectmic.audiolib.logic;

import streamsdk.LivePusher;

/**
 * The anchor's mic in an audio room, which sends no camera picture: open or muted (silence),
 * handed to the streaming SDK.
 */
public class AudioConnectLogic {

    private final LivePusher pusher;
    private boolean silence;

    public AudioConnectLogic(LivePusher pusher) {
        this.pusher = pusher;
        // Video is off from construction, so this room pushes sound only.
        pusher.setVideoEnabled(false);
    }

    public boolean isSilence() {
        return silence;
    }

    /** Returns whether the mic is now muted. */
    public boolean switchSilence() {
        // silence starts false, so the first switch mutes. The SDK is told every new state.
        silence = !silence;
        pusher.setMute(silence);
        return silence;
    }
}
