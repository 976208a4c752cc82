package com.jalvivo.mh.webapps.listener;

/**
 * The user's answer when a page asks for a picture: take one, pick one, or neither.
 */
public interface PhotoSwitchListener {

    void onCamera();

    void onAlbum();

    void cancel();
}
