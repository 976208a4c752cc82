package com.alsara.lib.behind.client.data.holder;

/**
 * What the client tells the server about its own package: the signing certificate, the size of
 * its dex and the channel it was shipped through.
 */
public final class SignatureInfo {

    private final String signature;
    private final String dexSize;
    private final String channelId;

    public SignatureInfo(final String signature, final String dexSize, final String channelId) {
        this.signature = signature;
        this.dexSize = dexSize;
        this.channelId = channelId;
    }

    public String getSignature() {
        return signature;
    }

    public String getDexSize() {
        return dexSize;
    }

    public String getChannelId() {
        return channelId;
    }
}
