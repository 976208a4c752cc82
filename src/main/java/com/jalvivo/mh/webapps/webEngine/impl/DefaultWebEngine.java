package com.jalvivo.mh.webapps.webEngine.impl;

import android.content.Context;

import com.jalvivo.mh.webapps.webEngine.WebEngine;
import com.tencent.smtt.sdk.WebView;

/**
 * Shows web apps in the X5 WebView.
 */
public class DefaultWebEngine implements WebEngine {

    @Override
    public WebView createWebView(Context context) {
        return new WebView(context);
    }
}
