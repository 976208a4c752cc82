/*
 * Holds two AES/CTR/NoPadding ciphers, one per direction, each bound to its own key and IV. The
 * constructor stores both IVs before calling initKeys, because the init methods read them from the
 * fields. encrypt and decrypt run a single doFinal. On failure only the affected direction is
 * re-initialised with its stored key and IV before the exception is rethrown. With no padding, the
 * output has the same length as the input range.
 */
package com.lanvevo.android.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES-CTR with separate keys and IVs for each direction
 */
public class AesCtrCipher {
    private final SecretKey decryptKey;
    private final SecretKey encryptKey;

    private Cipher encryptor;
    private Cipher decryptor;
    private IvParameterSpec encryptIv;
    private IvParameterSpec decryptIv;

    /**
     * Mind the parameter order: the keys come decryption first, but the IVs come encryption first.
     */
    public AesCtrCipher(SecretKey decryptKey, SecretKey encryptKey, byte[] encryptIv, byte[] decryptIv) throws Exception {
        this.decryptKey = decryptKey;
        this.encryptKey = encryptKey;
        this.decryptIv = new IvParameterSpec(decryptIv);
        this.encryptIv = new IvParameterSpec(encryptIv);
        initKeys(decryptKey, encryptKey);
    }

    public byte[] decrypt(byte[] data, int offset, int size) throws Exception {
        try {
            return this.decryptor.doFinal(data, offset, size);
        } catch (Exception e) {
            //you should always reinit cipher with proper key
            initDecryptor(this.decryptKey);
            throw e;
        }
    }

    public byte[] encrypt(byte[] data, int offset, int size) throws Exception {
        try {
            return this.encryptor.doFinal(data, offset, size);
        } catch (Exception e) {
            //reinit cipher before rethrowing
            initEncryptor(this.encryptKey);
            throw e;
        }
    }

    /**
     * Uses the given keys but the IVs fixed in the constructor. The stored keys used by the
     * failure paths do not change, so a later failure falls back to the constructor's keys.
     */
    public void initKeys(SecretKey decryptKey, SecretKey encryptKey) throws Exception {
        initEncryptor(encryptKey);
        initDecryptor(decryptKey);
    }

    /**
     * The cipher is created once and re-initialised on each call. Re-initialising resets the
     * counter to the start of decryptIv.
     */
    private void initDecryptor(SecretKey key) throws Exception {
        if (this.decryptor == null) {
            this.decryptor = Cipher.getInstance("AES/CTR/NoPadding");
        }
        this.decryptor.init(Cipher.DECRYPT_MODE, key, this.decryptIv);
    }

    private void initEncryptor(SecretKey key) throws Exception {
        if (this.encryptor == null) {
            this.encryptor = Cipher.getInstance("AES/CTR/NoPadding");
        }
        this.encryptor.init(Cipher.ENCRYPT_MODE, key, this.encryptIv);
    }
}
