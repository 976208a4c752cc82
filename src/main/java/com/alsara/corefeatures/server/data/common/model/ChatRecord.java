package com.alsara.corefeatures.server.data.common.model;

import com.alsara.corefeatures.model.settings.Account2;
import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

/**
 * Conversation record with a type, title and note. The note has no getter.
 */
public final class ChatRecord extends FixedTimed {
    private final long timestamp;

    private final Account2.AccountType kind;

    private final String title;

    private final String note;

    public ChatRecord(long id, long timestamp, Account2.AccountType kind, String title, String note) {
        super(id);
        this.timestamp = timestamp;
        this.kind = kind;
        this.title = title;
        this.note = note;
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Account2.AccountType getKind() {
        return kind;
    }
}
