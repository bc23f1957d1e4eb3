package cn.valratia.zhiboactivity.PlayRoom;

import android.view.ViewGroup;

import streamsdk.LivePusher;

/**
 * The anchor's camera and stream: keeps the camera's state (on, front or rear, flash, mirror,
 * filters) and the mic's, and hands each change to the streaming SDK.
 */
public class StreamLiveWrap {

    private final LivePusher pusher;
    private boolean cameraOn = true;
    private boolean frontCamera = true;
    private boolean lightOn;
    private boolean mirror;
    private boolean mute;
    private int effects;

    /** Starts the camera's picture in preview. */
    public StreamLiveWrap(LivePusher pusher, ViewGroup preview) {
        this.pusher = pusher;
        pusher.setPreview(preview);
    }

    public boolean isCameraOn() {
        return cameraOn;
    }

    /** Off, the stream goes on without the camera's picture. */
    public void setCameraOn(boolean on) {
        cameraOn = on;
        pusher.setVideoEnabled(on);
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /** Front to rear or back; the flash goes off with it. */
    public void switchCamera() {
        frontCamera = !frontCamera;
        // The new camera starts with the flash off, so a later switchLight turns it on.
        lightOn = false;
        pusher.setFrontCamera(frontCamera);
        pusher.setTorch(false);
    }

    /** The rear camera's flash on or off; returns whether it is on. */
    public boolean switchLight() {
        // The flash only works on the rear camera. On the front one, lightOn stays false, as
        // switchCamera left it, and is returned as is.
        if (!frontCamera) {
            lightOn = !lightOn;
            pusher.setTorch(lightOn);
        }
        return lightOn;
    }

    /** Returns whether the picture is now mirrored. */
    public boolean switchMirror() {
        mirror = !mirror;
        pusher.setMirror(mirror);
        return mirror;
    }

    public boolean isMute() {
        return mute;
    }

    /** Returns whether the mic is now muted. */
    public boolean switchMute() {
        mute = !mute;
        pusher.setMute(mute);
        return mute;
    }

    /** A filter (LivePusher.EFFECT_*) on or off; returns whether it is now on. */
    public boolean switchEffect(int effect) {
        // effects is a bit set of filters: XOR turns over only the bits of effect. With effects 1
        // and effect 2, effects becomes 3; a second call with 2 gives 1 again.
        effects ^= effect;
        pusher.setEffects(effects);
        // True if any bit of effect is now on.
        return (effects & effect) != 0;
    }

    /** Stops the camera's picture. */
    public void release() {
        pusher.setPreview(null);
    }
}
