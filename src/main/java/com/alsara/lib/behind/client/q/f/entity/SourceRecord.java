package com.alsara.lib.behind.client.q.f.entity;

/**
 * The key exchange values of a handshake: the encrypted nonce and the id of the key it was made
 * with.
 */
public final class SourceRecord {

    private final String nonce;
    private final String keyId;

    public SourceRecord(final String nonce, final String keyId) {
        this.nonce = nonce;
        this.keyId = keyId;
    }

    public String getNonce() {
        return nonce;
    }

    public String getKeyId() {
        return keyId;
    }
}
