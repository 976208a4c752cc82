package com.dorlavo.im.setting.wallet.crypto;

import com.alsara.corefeatures.util.CipherHelper;

/**
 * Encrypts pay passwords, and the user ids handed to web apps, before they leave the device,
 * with the app's text cipher.
 */
public final class PasswordEncryptor {

    private PasswordEncryptor() {
    }

    public static String encrypt(String plain) {
        return CipherHelper.encrypt(plain);
    }
}
