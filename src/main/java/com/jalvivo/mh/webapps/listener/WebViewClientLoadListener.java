package com.jalvivo.mh.webapps.listener;

/**
 * Told while a page loads (show(true)), when it has loaded (show(false)) and of its title.
 */
public interface WebViewClientLoadListener {

    void show(boolean loading);

    void receiveTitle(String title);
}
