package cn.valratia.main;

import com.brirovio.compatlibrary.KidModleUtil;

import java.lang.ref.WeakReference;

/**
 * Hands a kid-mode change to the main screen while it is alive.
 */
public class KidListner implements KidModleUtil.KidModeListener {

    private final WeakReference<MainActivity> ref;

    public KidListner(WeakReference<MainActivity> ref) {
        this.ref = ref;
    }

    @Override
    public void onKidModeChanged(Boolean kid) {
        MainActivity activity = ref.get();
        if (activity != null && !activity.isDestroyed()) {
            activity.setKidFragment(kid);
        }
    }
}
