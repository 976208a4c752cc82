package com.lanvevo.android.crypto;

/**
 * A server RSA public key (Base64 X.509) with the id the server knows it by.
 */
public class RsaKey {

    private final String keyId;

    private final String publicKey;

    public RsaKey(String keyId, String publicKey) {
        this.keyId = keyId;
        this.publicKey = publicKey;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
