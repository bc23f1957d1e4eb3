package com.brirovio.compatlibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Kid (teen) mode: on or off as stored in the preferences "kid_mode", the page shown in its place
 * on home, and the listeners told when the stored mode changes.
 */
public class KidModleUtil {

    public interface KidModeListener {
        void onKidModeChanged(Boolean kid);
    }

    static final String PREFS = "kid_mode";
    private static final String KID_TAG = "TAG_KID";
    /**
     * This is the one shared instance. The cached kidMode is false until init has run.
     */
    private static final KidModleUtil instance = new KidModleUtil();

    private final List<KidModeListener> listeners = new ArrayList<>();
    private boolean kidMode;

    public static KidModleUtil getInstance() {
        return instance;
    }

    /** Loads the stored mode; the application calls it at start. */
    public void init(Context context) {
        kidMode = stored(context);
    }

    private static boolean stored(Context context) {
        // The stored flag is under the key "on" and is false when it was never stored.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("on", false);
    }

    public boolean isKidMode() {
        return kidMode;
    }

    public void addListener(KidModeListener listener) {
        // Adding the same listener twice means it is told twice.
        listeners.add(listener);
    }

    /** Reads the stored mode again and tells the listeners when it changed since the last read. */
    public void checkKidMode(Activity activity, FragmentManager fragmentManager) {
        // fragmentManager is not used in this method.
        boolean on = stored(activity);
        if (on != kidMode) {
            kidMode = on;
            // Iterating over a copy lets a listener add listeners while it is being told.
            for (KidModeListener listener : new ArrayList<>(listeners)) {
                listener.onKidModeChanged(on);
            }
        }
    }

    /** Stores the mode the user chose; the listeners hear of a change as checkKidMode tells them. */
    public void setKidMode(Activity activity, boolean on) {
        // apply() writes in the background but updates the in-memory preferences at once, so the
        // read in checkKidMode already sees the new value.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("on", on).apply();
        // Passing null is fine because checkKidMode never uses its fragment manager.
        checkKidMode(activity, null);
    }

    public Fragment getKidFragment() {
        return new KidFragment();
    }

    /** Back leaves the kid page only when kid mode is off or the page is not showing. */
    public boolean canGoBack(Fragment kidFragment) {
        // kidFragment must not be null while kidMode is on.
        return !kidMode || !kidFragment.isVisible();
    }

    /**
     * kid: hides current and shows the kid page (the one already added, else kidFragment).
     * Otherwise removes the kid page and shows the fragment under mainTag, adding mainFragment
     * when there is none.
     */
    public void switchFragment(boolean kid, FragmentManager fm, Fragment current, int containerId,
                               Fragment kidFragment, Fragment mainFragment, String mainTag) {
        // Running pending transactions first lets findFragmentByTag see pages from earlier
        // commits. Otherwise a second kid page could be added.
        fm.executePendingTransactions();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment added = fm.findFragmentByTag(KID_TAG);
        if (kid) {
            // When current is the kid page itself, it is not hidden, because the lines below show
            // it.
            if (current != null && current != added) {
                ft.hide(current);
            }
            if (added == null) {
                ft.add(containerId, kidFragment, KID_TAG);
            } else {
                ft.show(added);
            }
        } else {
            if (added != null) {
                // The kid page is removed, not hidden, so the next switch to kid mode adds the
                // kidFragment passed in.
                ft.remove(added);
            }
            Fragment main = fm.findFragmentByTag(mainTag);
            if (main == null) {
                ft.add(containerId, mainFragment, mainTag);
            } else {
                ft.show(main);
            }
        }
        // commit() throws IllegalStateException once the activity has saved its state, so call
        // this before that happens.
        ft.commit();
    }

    /** The page home shows in kid mode. */
    public static class KidFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText("青少年模式");
            return text;
        }
    }
}
