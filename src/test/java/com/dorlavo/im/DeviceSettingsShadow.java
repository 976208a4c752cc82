package com.dorlavo.im;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The device's secure settings as a phone has them: Robolectric's device has no ANDROID_ID, which
 * a phone always has and the app's device id is made from.
 */
@Implements(Settings.Secure.class)
public class DeviceSettingsShadow extends ShadowSettings.ShadowSecure {

    static final String ANDROID_ID = "5d3c2b1a09f8e7d6";

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        final String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
    }
}
