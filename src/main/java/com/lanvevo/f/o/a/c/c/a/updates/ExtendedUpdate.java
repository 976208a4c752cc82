/*
 * UpdateBase variant that reports AccountType.BOT. It adds nullable pinned, muted, hidden and
 * starred flags, a note, a subject and a list of ScopedKey attachments. The constructor forwards
 * most arguments to UpdateBase and keeps the rest in its own fields. Each getter wraps its field
 * with Optional.fromNullable, so a null argument reads as absent rather than null.
 */
package com.lanvevo.f.o.a.c.c.a.updates;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.bot.type.GroupRole;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.ContactLabels;

public final class ExtendedUpdate extends UpdateBase {
    private final Boolean pinned;
    private final Boolean muted;
    private final String subject;
    private final String note;
    private final Boolean hidden;
    private final Boolean starred;
    private final ImmutableList<ScopedKey> attachments;

    public ExtendedUpdate(long id, String preview, String subject, ContactLabels flagMask, String summary, String subtitle, Long userCount, String initial, Boolean pinned, Boolean muted, Boolean hidden, String note, Boolean starred, ImmutableList<ScopedKey> attachments, GroupRole kind, Long mediaId, Boolean reserved, Boolean typed) {
        // The subject argument goes to the superclass, while this class's own subject field is
        // filled from the initial argument, so getSubject returns initial, not subject. Also
        // passed up are preview, flagMask, summary, subtitle, userCount, kind, mediaId, reserved
        // and typed.
        super(id, preview, subject, flagMask, summary, subtitle, userCount, kind, mediaId, reserved, typed);
        this.subject = initial;
        this.pinned = pinned;
        this.muted = muted;
        this.hidden = hidden;
        this.note = note;
        this.starred = starred;
        this.attachments = attachments;
    }

    public Optional<ImmutableList<ScopedKey>> getAttachments() {
        return Optional.fromNullable(attachments);
    }

    public Optional<Boolean> getStarred() {
        return Optional.fromNullable(starred);
    }

    public Optional<Boolean> getPinned() {
        return Optional.fromNullable(pinned);
    }

    public Optional<String> getNote() {
        return Optional.fromNullable(note);
    }

    public Optional<Boolean> getHidden() {
        return Optional.fromNullable(hidden);
    }

    public Optional<Boolean> getMuted() {
        return Optional.fromNullable(muted);
    }

    public Optional<String> getSubject() {
        return Optional.fromNullable(subject);
    }

    /**
     * Fixed for every instance, so a caller can branch on getType to tell this apart from
     * GeneralUpdate, which returns GENERAL.
     */
    @Override
    public AccountProfile.AccountType getType() {
        return AccountProfile.AccountType.BOT;
    }
}
