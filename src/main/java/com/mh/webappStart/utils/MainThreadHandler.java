/*
 * One handler bound to the main looper, shared through getInstance. Posting to it runs a Runnable
 * on the UI thread, which every view change needs.
 */
package com.mh.webappStart.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class MainThreadHandler extends Handler {

    private static final MainThreadHandler INSTANCE = new MainThreadHandler();

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance() {
        return INSTANCE;
    }
}
