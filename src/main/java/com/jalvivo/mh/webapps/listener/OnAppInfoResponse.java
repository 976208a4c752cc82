package com.jalvivo.mh.webapps.listener;

/**
 * Gets what the server says of a web app, or why it could not be had.
 */
public interface OnAppInfoResponse {

    void onComplete(AppResponse response);

    void onFail(String message);
}
