/*
 * Has the same shape as TransferItemList: it keeps the given chat header list by reference without
 * copying it, so outside edits stay visible.
 */
package com.lanvevo.f.o.a.b.b.b.transfer;

import com.lanvevo.core.chat.room.data.model.detail.ChatHeader;

import java.util.List;

public final class TransferRecordList {
    private final List<ChatHeader> records;

    public TransferRecordList(List<ChatHeader> records) {
        this.records = records;
    }

    public List<ChatHeader> getRecords() {
        return records;
    }
}
