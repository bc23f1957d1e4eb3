package cn.valratia.main;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.brirovio.compatlibrary.KidModleUtil;

import java.lang.ref.WeakReference;

/**
 * Hands a kid-mode change to the main screen while it is alive; one told while it is stopped
 * under another page (settings) takes effect when the user returns.
 */
public class KidListner implements KidModleUtil.KidModeListener {

    private final WeakReference<MainActivity> ref;

    public KidListner(WeakReference<MainActivity> ref) {
        this.ref = ref;
    }

    @Override
    public void onKidModeChanged(Boolean kid) {
        final MainActivity activity = ref.get();
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // Changing fragments after the state is saved throws, so a change that comes while stopped
        // waits for the next resume.
        if (!activity.getSupportFragmentManager().isStateSaved()) {
            activity.setKidFragment(kid);
            return;
        }
        activity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void onResume() {
                // Removed first so it fires only once. The mode is read again at resume, so only
                // the latest of several changes applies.
                activity.getLifecycle().removeObserver(this);
                onKidModeChanged(KidModleUtil.getInstance().isKidMode());
            }
        });
    }
}
