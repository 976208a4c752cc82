package com.dorlavo.im.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.lanvevo.android.cache.AppPreferences;

/**
 * Shows the splash layout once per installed app version, full screen over the activity on top;
 * a tap closes it. The version it was last shown for is kept in the preferences.
 */
public final class SplashHelper {

    private static final String KEY_SHOWN_VERSION = "SPLASH_SHOWN_VERSION";

    private SplashHelper() {
    }

    public static SplashHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void showIfNeeded() {
        Activity activity = ViewMediaUtils.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (String.valueOf(version).equals(AppPreferences.getCustomString(KEY_SHOWN_VERSION))) {
            return;
        }
        AppPreferences.setCustomString(KEY_SHOWN_VERSION, String.valueOf(version));
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.splash_layout);
        dialog.findViewById(android.R.id.content).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private static class Holder {
        private static final SplashHelper INSTANCE = new SplashHelper();
    }
}
