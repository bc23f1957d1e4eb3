package com.brirovio.sina.libcommon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * A fragment that handles back itself; true when it did.
 */
public interface FragmentBackHandler {

    boolean onBackPressed();

    class BackHandlerHelper {

        /** Offers back to the activity's visible fragments; true when one of them handled it. */
        public static boolean handleBackPress(FragmentActivity activity) {
            // Fragments are asked in the manager's order; the first visible handler that returns
            // true stops the loop, so the later ones are not asked.
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FragmentBackHandler && fragment.isVisible()
                        && ((FragmentBackHandler) fragment).onBackPressed()) {
                    return true;
                }
            }
            return false;
        }
    }
}
