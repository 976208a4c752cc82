package com.dorlavo.im;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host side of a tab's activity start (LocalActivityManager, which MainTabActivity's tabs run
 * on): on SDK 35 the platform asks whether the intent is an SDK sandbox activity with the
 * ActivityThread's system context, which Robolectric's ActivityThread does not have. A phone's
 * app intents are never sandbox activities.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class LocalActivityShadow {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
