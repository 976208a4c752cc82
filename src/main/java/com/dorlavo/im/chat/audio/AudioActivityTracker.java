package com.dorlavo.im.chat.audio;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the chat activity that audio playback currently belongs to; held weakly so a
 * finished activity can still be collected.
 */
public final class AudioActivityTracker {

    private static final AudioActivityTracker INSTANCE = new AudioActivityTracker();

    private WeakReference<Activity> activity = new WeakReference<>(null);

    private AudioActivityTracker() {
    }

    public static AudioActivityTracker getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
