package cn.valratia;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for Fresco: Robolectric leaves the app's native library folder unset, so
 * SoLoader's start has nothing to read and loads nothing.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    /**
     * Replaces SoLoader.init with a no-op. The signature must match the real method for the shadow
     * to apply.
     */
    @Implementation
    public static void init(Context context, int flags) {
    }
}
