/*
 * Model item that adds display extras on top of ModelItem: a list of scoped keys, a tag, a footer,
 * and archived, starred, pinned and muted flags. Its kind is fixed to AccountType.BOT and every
 * getter is final, so subclasses can only supply values through the constructor.
 */
package com.alsara.corefeatures.items;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.model.settings.ContactLabels;

public abstract class DetailedItem extends ModelItem {

    private final ImmutableList<ScopedKey> attachments;
    private final String tag;
    private final String footer;
    private final boolean archived;
    private final boolean starred;
    private final boolean pinned;
    private final boolean muted;

    /**
     * The first seven arguments go to ModelItem in its own order. The rest are stored by name,
     * with footer, pinned, muted and starred coming before tag, archived and attachments, so the
     * call order must match exactly.
     */
    public DetailedItem(long id, ContactLabels model, String label, String summary, String detail,
            String nickname, long sortKey, String footer, boolean pinned, boolean muted, boolean starred,
            String tag, boolean archived, ImmutableList<ScopedKey> attachments) {
        super(id, model, label, summary, detail, nickname, sortKey);
        this.footer = footer;
        this.pinned = pinned;
        this.muted = muted;
        this.starred = starred;
        this.tag = tag;
        this.archived = archived;
        this.attachments = attachments;
    }

    public final ImmutableList<ScopedKey> getAttachments() {
        return attachments;
    }

    public final String getTag() {
        return tag;
    }

    @Override
    public final AccountType getKind() {
        return AccountType.BOT;
    }

    public final String getFooter() {
        return footer;
    }

    public final boolean isArchived() {
        return archived;
    }

    public final boolean isMuted() {
        return muted;
    }

    public final boolean isStarred() {
        return starred;
    }

    public final boolean isPinned4() {
        return pinned;
    }
}
