package com.alsara.lib.behind.client.q.f.entity;

/**
 * The key exchange values of a handshake: the encrypted nonce and the id of the key it was made
 * with.
 */
public final class SourceRecord {

    private final String nonce;
    private final String source;

    public SourceRecord(final String nonce, final String source) {
        this.nonce = nonce;
        this.source = source;
    }

    public String getNonce() {
        return nonce;
    }

    public String getSource() {
        return source;
    }
}
