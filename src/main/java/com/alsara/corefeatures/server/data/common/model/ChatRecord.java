/*
 * Holds one immutable chat entry. The id goes to FixedTimed, and a timestamp, account type, title
 * and note are each set once in the constructor. MemberStateApplier reads only the title, which it
 * copies into an AccountInfo display name.
 */
package com.alsara.corefeatures.server.data.common.model;

import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

public final class ChatRecord extends FixedTimed {
    private final long timestamp;

    private final AccountProfile.AccountType kind;

    private final String title;

    private final String note;

    public ChatRecord(long id, long timestamp, AccountProfile.AccountType kind, String title, String note) {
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

    public AccountProfile.AccountType getKind() {
        return kind;
    }
}
