package org.cocos2dx.javascript.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-looper Handler that holds its target weakly, so a message still queued does not keep an
 * activity alive; a message for a target already gone is dropped.
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> target;

    /**
     * Held only weakly, so the caller must keep its own strong reference; otherwise queued
     * messages are silently dropped.
     */
    public WeakHandler(IHandler handler) {
        // Bound to the main looper whatever thread builds it, so handleMsg always runs on the main
        // thread.
        super(Looper.getMainLooper());
        target = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = target.get();
        if (handler != null) {
            handler.handleMsg(msg);
        }
    }
}
