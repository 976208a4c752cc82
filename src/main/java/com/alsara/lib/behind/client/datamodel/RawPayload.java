package com.alsara.lib.behind.client.datamodel;

import com.alsara.lib.behind.client.data.holder.StringPair;

/**
 * A request parameter that carries raw bytes: name first, file name second, and the bytes.
 */
public class RawPayload extends StringPair {

    private final byte[] payload;

    public RawPayload(final String name, final String fileName, final byte[] payload) {
        super(name, fileName);
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
