/*
 * Abstract ChangedEntry that adds a GroupRole kind, a label, a Long count and a Boolean flag, each
 * read through Optional.fromNullable. Subclasses decide getType.
 */
package com.lanvevo.f.o.a.c.c.a.updates;

import com.google.common.base.Optional;
import com.lanvevo.bot.type.GroupRole;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.corefeatures.changes.ChangedEntry;

public abstract class UpdateBase extends ChangedEntry {

    private final GroupRole kind;
    private final String label;
    private final Long count;
    private final Boolean flag;

    UpdateBase(long id, String preview, String subject, ContactLabels flagMask, String summary, String subtitle, Long userCount, GroupRole kind, Long mediaId, Boolean reserved, Boolean typed) {
        // Arguments reach ChangedEntry in a different order from this constructor's own: summary
        // comes before preview, and subject comes after flagMask. Reordering them here changes
        // what the superclass stores.
        super(id, summary, preview, flagMask, subject, userCount, typed);
        // subtitle becomes label, mediaId becomes count and reserved becomes flag. getKind and
        // getLabel are final, so subclasses cannot change how those two are read.
        this.label = subtitle;
        this.kind = kind;
        this.count = mediaId;
        this.flag = reserved;
    }

    public abstract AccountProfile.AccountType getType();

    public Optional<Boolean> getFlag() {
        return Optional.fromNullable(flag);
    }

    public Optional<Long> getCount() {
        return Optional.fromNullable(count);
    }

    public final Optional<GroupRole> getKind() {
        return Optional.fromNullable(kind);
    }

    public final Optional<String> getLabel() {
        return Optional.fromNullable(label);
    }
}
