package streamsdk;

import android.view.ViewGroup;

/**
 * Stand-in for the streaming SDK that drives the camera, its filters and the anchor's stream (a
 * device and a renderer, not to be had here): it keeps what the app set on it.
 */
public class LivePusher {

    /** The pusher made last: one camera and stream at a time. */
    public static LivePusher current;

    public LivePusher() {
        current = this;
    }

    private ViewGroup preview;
    private boolean video = true;
    private boolean frontCamera = true;
    private boolean torch;
    private boolean mirror;
    private boolean mute;
    private int effects;

    public static final int EFFECT_BEAUTY = 1, EFFECT_MENGYAN = 2, EFFECT_TIEZHI = 4;

    /** Shows the camera's picture in view; null stops it. */
    public void setPreview(ViewGroup view) {
        preview = view;
    }

    public ViewGroup getPreview() {
        return preview;
    }

    public void setVideoEnabled(boolean on) {
        video = on;
    }

    public boolean isVideoEnabled() {
        return video;
    }

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setTorch(boolean on) {
        torch = on;
    }

    public boolean isTorchOn() {
        return torch;
    }

    public void setMirror(boolean on) {
        mirror = on;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMute(boolean on) {
        mute = on;
    }

    public boolean isMute() {
        return mute;
    }

    /** The filters on, EFFECT_* bits. */
    public void setEffects(int bits) {
        effects = bits;
    }

    public int getEffects() {
        return effects;
    }
}
