/*
 * Brings a BotAccount in line with a DetailedItem. The item's model is first applied through
 * ChatStateApplier, and then a fixed set of text, flag, menu and attachment fields is compared and
 * copied. Each setter runs only when its value differs. The result is true if the applier or any
 * single copy changed something.
 */
package com.alsara.corefeatures.sync.updater;

import com.google.common.base.Objects;
import com.alsara.corefeatures.items.DetailedItem;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;
import com.alsara.corefeatures.model.settings.BotAccount;

public abstract class DetailedItemUpdater<T extends BotAccount> implements Updater<T> {
    private final DetailedItem source;

	public DetailedItemUpdater(DetailedItem source) {
        this.source = source;
    }

	@Override
	public boolean update(T model) {
        // The applier's result seeds the flag, so a change it makes is reported even when none of
        // the fields below differ.
        boolean updated = new ChatStateApplier(source.getModel()).apply(model);
        if (!Objects.equal(model.getRawPortrait(), source.getLabel())) {
			model.setPortraitText(source.getLabel());
			updated = true;
		}
		if (!Objects.equal(model.getRemark(), source.getSummary())) {
			model.setRemarkText(source.getSummary());
			updated = true;
		}
		if (!Objects.equal(model.getTitle(), source.getDetail())) {
			model.setTitle(source.getDetail());
			updated = true;
		}
		if (!Objects.equal(model.getAvatarUrl(), source.getNickname())) {
			model.setAvatarUrl(source.getNickname().orNull());
			updated = true;
		}
		// equals is called on the model's menu, so getMenu must not return null here.
		if (!model.getMenu().equals(source.getFooter())) {
			model.setMenu(source.getFooter());
			updated = true;
		}
		if (model.isStarred() != source.isPinned4()) {
			model.setStarred(source.isPinned4());
			updated = true;
		}
		if (model.isArchived() != source.isMuted()) {
			model.setArchived(source.isMuted());
			updated = true;
		}
		if (model.isImportant() != source.isStarred()) {
			model.setImportant(source.isStarred());
			updated = true;
		}
        // Same precondition as the menu check: the model's menu key must be non-null, because
        // equals is invoked on it.
        if (!model.getMenuKey().equals(source.getTag())) {
            model.setMenuKey(source.getTag());
            updated = true;
        }
        if (model.isReminder() != source.isArchived()) {
			model.setReminder(source.isArchived());
			updated = true;
		}
		if (!model.getCover().equals(source.getAttachments())) {
			model.setTags(source.getAttachments());
			updated = true;
        }
        return updated;
    }
}
