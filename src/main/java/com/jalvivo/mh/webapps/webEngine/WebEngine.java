package com.jalvivo.mh.webapps.webEngine;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * Makes the WebView that web apps are shown in.
 */
public interface WebEngine {

    WebView createWebView(Context context);
}
