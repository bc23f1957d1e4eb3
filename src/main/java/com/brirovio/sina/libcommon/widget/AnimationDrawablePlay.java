package com.brirovio.sina.libcommon.widget;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Plays an animation-list drawable in an ImageView.
 */
public class AnimationDrawablePlay {

    private ImageView imageView;
    private AnimationDrawable animation;

    public static AnimationDrawablePlay create() {
        return new AnimationDrawablePlay();
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /** Shows the animation-list animDrawableRes in the view and runs it. */
    public AnimationDrawablePlay start(int animDrawableRes) {
        // setImageView must have been called first, because imageView is used without a null
        // check.
        imageView.setImageResource(animDrawableRes);
        Drawable drawable = imageView.getDrawable();
        // A resource that is not an animation-list is shown as a still picture, and the previous
        // animation field is kept.
        if (drawable instanceof AnimationDrawable) {
            animation = (AnimationDrawable) drawable;
            // Stopping first makes start run again from the first frame, even when the drawable
            // was already running.
            animation.stop();
            animation.start();
        }
        return this;
    }

    private int[] frames;
    private int frameMs;
    private boolean loop;

    /** The pictures to play, frameMs milliseconds each, over and over when loop. */
    public void setFrames(int[] frames, int frameMs, boolean loop) {
        this.frames = frames;
        this.frameMs = frameMs;
        this.loop = loop;
    }

    /** Plays the frames set in the view. */
    public AnimationDrawablePlay start() {
        // setFrames must have been called first. A new drawable is built on every call, so frames
        // set since the last call take effect.
        animation = new AnimationDrawable();
        for (int frame : frames) {
            animation.addFrame(imageView.getResources().getDrawable(frame), frameMs);
        }
        // A one-shot animation stops on its last frame, and a looped one runs until stop.
        animation.setOneShot(!loop);
        imageView.setImageDrawable(animation);
        animation.start();
        return this;
    }

    public boolean isRunning() {
        return animation != null && animation.isRunning();
    }

    public void stop() {
        if (animation != null) {
            animation.stop();
        }
    }
}
