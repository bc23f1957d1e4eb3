package com.brirovio.sina.libcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.graphics.Paint;
import android.widget.Toast;

public class ZhiboUIUtils {

    /** Redraws the window after a configuration change. */
    public static void refreshWindow(Activity activity, boolean all) {
        // invalidate only redraws; sizes and positions stay as they were.
        activity.getWindow().getDecorView().invalidate();
    }

    /** Measures and lays out the window's views again after a configuration change. */
    public static void refreshLayout(Activity activity, boolean all) {
        // This relayout also redraws whatever changed size.
        activity.getWindow().getDecorView().requestLayout();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int textRes) {
        showToast(context, context.getString(textRes));
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel, e.g. 10 dp at density 2.75 is 27.5, which
        // becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The width of text drawn at textSizePx, in px. */
    public static float getTextWidth(String text, int textSizePx) {
        Paint paint = new Paint();
        paint.setTextSize(textSizePx);
        // Null text measures as empty, giving 0. A default Paint uses the default typeface, so a
        // view with another font may differ.
        return paint.measureText(text == null ? "" : text);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The screen's width in pixels; real: the whole display, system bars included. */
    public static int getScreenWidth(Activity activity, boolean real) {
        return metrics(activity, real).widthPixels;
    }

    /** The screen's height in pixels; real: the whole display, system bars included. */
    public static int getScreenHeight(Activity activity, boolean real) {
        return metrics(activity, real).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity, boolean real) {
        DisplayMetrics dm = new DisplayMetrics();
        if (real) {
            // Real metrics include the system bars; plain metrics cover only the app's area.
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }
}
