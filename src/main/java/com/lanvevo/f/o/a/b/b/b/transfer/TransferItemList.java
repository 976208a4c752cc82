/*
 * Holds the caller's list of chat headers by reference, so later changes to that list show through
 * getItems.
 */
package com.lanvevo.f.o.a.b.b.b.transfer;

import com.lanvevo.core.chat.room.data.model.detail.ChatHeader;

import java.util.List;

public final class TransferItemList {
    private final List<ChatHeader> items;

    public TransferItemList(List<ChatHeader> items) {
        this.items = items;
    }

    public List<ChatHeader> getItems() {
        return items;
    }
}
