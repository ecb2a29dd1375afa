package com.telrodor.gamebooster.events;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives named events. dispatch may be called from any thread: onEvent always runs on the
 * main thread, in the order the events were dispatched.
 */
public abstract class EventDispatcher {
    private static Handler mainHandler = null;

    public abstract void onEvent(String name, Object data);

    public void dispatch(String name) {
        dispatch(name, null);
    }

    public void dispatch(final String name, final Object data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onEvent(name, data);
            return;
        }
        synchronized (EventDispatcher.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onEvent(name, data);
            }
        });
    }
}
