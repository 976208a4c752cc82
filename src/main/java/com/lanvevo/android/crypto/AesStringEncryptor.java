/*
 * Implements ByteEncoder by encrypting a string with the key held in the EncryptedKeyStore
 * singleton. The key is fetched and wrapped in a fresh ECB AesCipher on every toBytes call, so a
 * key change in the store takes effect on the next call.
 */
package com.lanvevo.android.crypto;

import com.lanvevo.android.bootstrap.EncryptedKeyStore;
import com.alsara.lib.behind.client.provider.codec.ByteEncoder;
import com.alsara.lib.behind.client.util.Logger;

/**
 * a string encryptor using the stored key with AES/ECB/PKCS5Padding
 */
public class AesStringEncryptor implements ByteEncoder {
    @Override
    public byte[] toBytes(String text) {
        // Stays null when the store, the key or the encryption fails; the error is logged, not
        // thrown.
        byte[] result = null;
        try {
            EncryptedKeyStore keyStore = EncryptedKeyStore.getInstance();
            AesCipher cipher = new AesCipher(AesCipher.toSecretKey(keyStore.getKey()));
            result = cipher.encryptString(text);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return result;
    }

    @Override
    public boolean isNull() {
        return false;
    }
}
