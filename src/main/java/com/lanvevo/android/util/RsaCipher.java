/*
 * Encrypts with one RSA public key under PKCS#1 v1.5, cutting input longer than one block into
 * chunks and joining each chunk's ciphertext; parseKey builds the key the constructor takes, and
 * text goes in as its UTF-8 bytes.
 */
package com.lanvevo.android.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 v1.5) with one public key; data longer than a block is processed block by block.
 */
public class RsaCipher {

    private final PublicKey key;

    public RsaCipher(PublicKey key) {
        this.key = key;
    }

    /**
     * Reads a Base64 X.509 (SubjectPublicKeyInfo) RSA public key.
     */
    public static PublicKey parseKey(String base64) throws GeneralSecurityException {
        byte[] encoded = Base64.decode(base64, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    public byte[] process(String text) throws GeneralSecurityException {
        return process(text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] process(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Plaintext per chunk is the modulus length in bytes less the 11 padding bytes: a 2048-bit
        // key gives 256 - 11 = 245, so 600 bytes go as 245, 245 and 110 and come out as 3 x 256 =
        // 768 bytes.
        int block = ((RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty input skips the loop and gives an empty array.
        for (int offset = 0; offset < data.length; offset += block) {
            byte[] part = cipher.doFinal(data, offset, Math.min(block, data.length - offset));
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
