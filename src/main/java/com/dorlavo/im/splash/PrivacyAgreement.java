package com.dorlavo.im.splash;

import com.lanvevo.android.cache.AppPreferences;

/**
 * Whether the user has agreed to the privacy terms. Read once from the preferences, where a value
 * never written counts as agreed.
 */
final class PrivacyAgreement {

    static boolean isAgreed = AppPreferences.getCustomBooleanTrue("PRIVACY_AGREED");

    private PrivacyAgreement() {
    }
}
