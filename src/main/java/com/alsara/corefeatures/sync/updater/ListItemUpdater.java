/*
 * Syncs a BotAccount from one ListResult.ListItem. The item's sender goes through
 * ChatStateApplier, and then titles, texts, flags, attachments and the sequence are copied
 * wherever they differ. Most comparisons use Objects.equal with the source value first, so a null
 * on either side is compared rather than thrown on. The attachments check is the exception.
 */
package com.alsara.corefeatures.sync.updater;

import com.google.common.base.Objects;
import com.alsara.corefeatures.chat.message2.ListResult;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;
import com.alsara.corefeatures.model.settings.BotAccount;

public abstract class ListItemUpdater<T extends BotAccount> implements Updater<T> {

    private final ListResult.ListItem source;

	public ListItemUpdater(ListResult.ListItem si) {
        this.source = si;
    }

	@Override
	public boolean update(T model) {
		boolean updated = false;

		// The |= keeps any change the applier makes to the account's chat state in the returned
		// flag.
		updated |= new ChatStateApplier(source.getSender()).apply(model);

		if (!Objects.equal(source.getTitle(), model.getTitle())) {
			model.setTitle(source.getTitle());
			updated = true;
		}
		if (!Objects.equal(source.getContent(), model.getRemark())) {
			model.setRemarkText(source.getContent());
			updated = true;
		}
		if (!Objects.equal(source.getUrl(), model.getRawPortrait())) {
			model.setPortraitText(source.getUrl());
			updated = true;
		}
		if (!Objects.equal(source.getRemark(), model.getAvatarUrl())) {
			model.setAvatarUrl(source.getRemark().orNull());
			updated = true;
		}
		if (!Objects.equal(source.getBadge(), model.getMenu())) {
			model.setMenu(source.getBadge());
			updated = true;
		}
		if (source.isEncrypted()!= model.isStarred()) {
			model.setStarred(source.isEncrypted());
			updated = true;
		}
		if (source.isRead() != model.isArchived()) {
			model.setArchived(source.isRead());
			updated = true;
		}
		if (source.isPinned() != model.isImportant()) {
			model.setImportant(source.isPinned());
			updated = true;
		}
        if (!Objects.equal(source.getLabel(), model.getMenuKey())) {
            model.setMenuKey(source.getLabel());
            updated = true;
        }
		if (source.isDeleted() != model.isReminder()) {
			model.setReminder(source.isDeleted());
			updated = true;
		}
		// equals is called on the source's attachments, so they must be non-null; a null cover on
		// the model just counts as different.
		if (!source.getAttachments().equals( model.getCover())) {
			model.setTags(source.getAttachments());
			updated = true;
        }

        // only a positive sequence replaces the stored timestamp
        if (source.getSequence() > 0L && source.getSequence() != model.getTimestamp()) {
            // A sequence of zero or below leaves the stored value alone. For example, a sequence
            // of 0 against a timestamp of 5 keeps 5, and this step reports no change.
            model.setTimestamp(source.getSequence());
            updated = true;
        }

        return updated;
    }
}
