/*
 * Adds a text string to an IdHolder, passing the id to IdHolder's constructor first.
 */
package com.lanvevo.f.o.a.b.b.b.transfer;

import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

public final class TransferNotice extends IdHolder {
    private final String text;

    public TransferNotice(long id, String text) {
        super(id);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
