package com.brirovio.sina.libcommon.logic;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the room's messages to the listeners of their id (204 connection closed, 262 gift, 5691
 * bag remain, ...).
 */
public class Dispatcher {

    public interface Listener {
        void onMessage(int msgId, Object data);
    }

    /**
     * The lists are copy-on-write, so a listener may add or remove listeners while a dispatch
     * walks its list.
     */
    private final Map<Integer, List<Listener>> listeners = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void addListener(int msgId, Listener listener) {
        List<Listener> list = listeners.get(msgId);
        if (list == null) {
            listeners.put(msgId, list = new CopyOnWriteArrayList<>());
        }
        list.add(listener);
    }

    /** Removes listener from every id. */
    public void removeListener(Listener listener) {
        for (List<Listener> list : listeners.values()) {
            // An id keeps its list even after its last listener is gone.
            list.remove(listener);
        }
    }

    /** onMain: the listeners are called on the main thread, else right away on this one. */
    public void dispatch(int msgId, Object data, boolean onMain) {
        dispatch(msgId, data, onMain, 0);
    }

    /** As dispatch, delayMs later on the main thread. */
    public void dispatch(final int msgId, final Object data, boolean onMain, int delayMs) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The listeners are looked up when the runnable runs, so one added during a delay
                // still hears the message.
                List<Listener> list = listeners.get(msgId);
                // A message whose id has no listeners is dropped silently.
                for (Listener l : list == null ? Collections.<Listener>emptyList() : list) {
                    l.onMessage(msgId, data);
                }
            }
        };
        // Any delay forces the main thread, even with onMain false. With onMain and no delay the
        // call is still posted, so it runs after the current main-thread work and never inline.
        if (onMain || delayMs > 0) {
            mainHandler.postDelayed(run, delayMs);
        } else {
            run.run();
        }
    }
}
