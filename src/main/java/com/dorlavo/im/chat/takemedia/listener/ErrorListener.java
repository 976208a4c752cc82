package com.dorlavo.im.chat.takemedia.listener;

/**
 * Hears the camera screen's failures: the camera could not be opened, or recording lacks its
 * permission.
 */
public interface ErrorListener {

    void onError();

    void onRecordPermissionError();
}
