package com.alsara.lib.behind.client.datamodel.account;

/**
 * The signing account of this client: its key text and its public key (Base64).
 */
public final class Account {

    private final String keyString;
    private final String publicKey;

    public Account(final String keyString, final String publicKey) {
        this.keyString = keyString;
        this.publicKey = publicKey;
    }

    public String getKeyString() {
        return keyString;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
