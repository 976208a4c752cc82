package com.dorlavo.im.chat.takemedia.listener;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Hears the camera screen's capture: the capture button's gestures (tap for a photo, long press to
 * record, with progress and its end) and the finished photo or video. Each callback is optional,
 * so a listener overrides only what it reacts to.
 */
public interface CaptureListener {

    default void onTakePhoto() {
    }

    default void onRecordStart() {
    }

    /** The recording ended before the minimum length; the time is in milliseconds. */
    default void onRecordShort(long time) {
    }

    default void onRecordEnd(long time) {
    }

    /** Recording progress: the elapsed milliseconds and the sweep of the progress ring (0..361). */
    default void onRecordProgress(long time, float progress) {
    }

    /** Recording cannot start (no audio recording available). */
    default void onRecordUnavailable() {
    }

    default void onCaptureSuccess(Bitmap bitmap) {
    }

    default void onRecordSuccess(String url, Uri uri, Bitmap firstFrame) {
    }
}
