/*
 * Inflates splash_layout with no parent and makes it the content view of the activity given to the
 * constructor, replacing its current content.
 */
package com.dorlavo.im.splash;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.dorlavo.im.R;

/**
 * Splash Layout
 */
public class SplashScreen {

    private Activity activity;

    public SplashScreen(Activity activity) {
        this.activity = activity;
    }

    public void showSplashLayout() {
        View splashView = LayoutInflater.from(activity).inflate(R.layout.splash_layout, null);
        activity.setContentView(splashView);
    }
}
