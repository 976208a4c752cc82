/*
 * Wraps reusable javax.crypto AES ciphers bound to one key. The single-key constructor sets up an
 * encrypt/decrypt pair in AES/ECB/PKCS5Padding. The other constructor sets up a pair for a
 * caller-named transformation with an IV. encrypt, decrypt and encryptString use the ECB pair, and
 * decryptWithIv uses the IV decryptor. Each operation is one doFinal over the given range; when it
 * throws, the ECB pair is re-initialised with the stored key before the exception is rethrown.
 */
package com.lanvevo.android.crypto;

import com.alsara.lib.behind.client.util.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private Cipher encryptor;
    private Cipher decryptor;
    private Cipher ivEncryptor;
    private Cipher ivDecryptor;

    /**
     * Kept so the failure paths can re-initialise the ciphers without the caller passing the key
     * again.
     */
    private final SecretKey key;

    public AesCipher(SecretKey key) throws Exception {
        this.key = key;
        initEcb(key);
    }

    public AesCipher(SecretKey key, String algorithmName, byte[] iv) throws Exception {
        this.key = key;
        initWithIv(key, algorithmName, iv);
    }

    /**
     * Encodes the text as UTF-8 and encrypts all of it. Any failure is logged and gives null
     * instead of an exception, so callers must check the result. A null text also ends in null,
     * since getBytes throws inside the try.
     */
    public byte[] encryptString(String text) {
        byte[] result = null;
        try {
            byte[] encoded = text.getBytes("UTF-8");
            result = encrypt(encoded, 0, encoded.length);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return result;
    }

    /**
     * data[offset..offset+size) is processed in one doFinal, so the output includes the final
     * padded block. After a failure the ECB pair is re-initialised with the stored key, then the
     * original exception reaches the caller.
     */
    public byte[] encrypt(byte[] data, int offset, int size) throws Exception {
        try {
            return encryptor.doFinal(data, offset, size);
        } catch (Exception e) {
            //you should always reinit cipher with proper key
            initEcb(key);
            throw e;
        }
    }

    public byte[] decrypt(byte[] data, int offset, int size) throws Exception {
        try {
            return decryptor.doFinal(data, offset, size);
        } catch (Exception e) {
            //you should always reinit cipher with proper key
            initEcb(key);
            throw e;
        }
    }

    public byte[] decryptWithIv(byte[] data, int offset, int size) throws Exception {
        try {
            return ivDecryptor.doFinal(data, offset, size);
        } catch (Exception e) {
            //you should always reinit cipher with proper key
            initEcb(key);
            throw e;
        }
    }

    /**
     * create new AES encrypter and decrypter in ECB mode
     */
    public void initEcb(SecretKey secret) throws Exception {
        // Cipher objects are created once and afterwards only re-initialised, so repeated initEcb
        // calls, such as those from the failure paths, reuse the same instances with the new key.
        if (encryptor == null) {
            encryptor = Cipher.getInstance("AES/ECB/PKCS5Padding");
        }
        if (decryptor == null) {
            decryptor = Cipher.getInstance("AES/ECB/PKCS5Padding");
        }
        encryptor.init(Cipher.ENCRYPT_MODE, secret);
        decryptor.init(Cipher.DECRYPT_MODE, secret);
    }

    /**
     * create new AES encrypter and decrypter that use an IV
     * @param algorithmName cipher transformation name
     */
    public void initWithIv(SecretKey secret, String algorithmName, byte[] iv) throws Exception {
        // algorithmName goes straight to Cipher.getInstance, so it must name a mode that accepts
        // an IvParameterSpec. Both directions get the same IV.
        if (ivEncryptor == null) {
            ivEncryptor = Cipher.getInstance(algorithmName);
        }
        if (ivDecryptor == null) {
            ivDecryptor = Cipher.getInstance(algorithmName);
        }
        ivEncryptor.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(iv));
        ivDecryptor.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(iv));
    }

    /**
     * The AES key size follows the array length (16, 24 or 32 bytes). The length is not checked
     * here, so a wrong length only fails when a cipher is initialised; SecretKeySpec itself
     * rejects a null or empty array.
     */
    public static SecretKey toSecretKey(byte[] key) {
        return new SecretKeySpec(key, "AES");
    }
}
