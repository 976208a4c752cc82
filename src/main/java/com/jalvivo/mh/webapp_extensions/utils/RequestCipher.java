package com.jalvivo.mh.webapp_extensions.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a request body to the app server and decrypts its answer: AES-128/CBC with a fresh
 * random key per request (sent along as getKey) and an IV made of the request's timestamp, which
 * travels in the X-Client-TimeStamp header.
 */
public final class RequestCipher {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final String key;
    private final byte[] iv;

    public RequestCipher(long timestamp) {
        SecureRandom random = new SecureRandom();
        StringBuilder k = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            k.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        key = k.toString();
        iv = HashUtil.hash(String.valueOf(timestamp)).substring(0, 16).getBytes(StandardCharsets.UTF_8);
    }

    public String getKey() {
        return key;
    }

    public String encrypt(String text) throws GeneralSecurityException {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String text) throws GeneralSecurityException {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
