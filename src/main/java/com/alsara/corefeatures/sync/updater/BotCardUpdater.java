package com.alsara.corefeatures.sync.updater;

import com.google.common.base.Objects;
import com.alsara.corefeatures.model.chat.card.BotUserCardContent;
import com.alsara.corefeatures.model.settings.BotAccount;

/**
 * Copies a bot card's id, nickname and description onto the model.
 */
public abstract class BotCardUpdater<T extends BotAccount> implements Updater<T> {

    protected final BotUserCardContent settings;

    public BotCardUpdater(BotUserCardContent settings) {
        this.settings = settings;
    }

	@Override
	public boolean update(T model) {
		boolean updated = false;
		// Compares against getTitle but writes through setTitle; both must refer to the same
		// field or this reports a change on every call.
		if (!Objects.equal(settings.getUserId(), model.getTitle())) {
			model.setTitle(settings.getUserId());
			updated = true;
		}
		if (!Objects.equal(settings.getNickname(), model.getDisplayName())) {
			model.setDisplayNameText(settings.getNickname());
			updated = true;
		}
		// An absent description is stored as an empty string, so absent and empty compare equal
		// and do not count as a change.
		if (!Objects.equal(settings.getDescription().or(""), model.getRawPortrait())) {
			model.setPortraitText(settings.getDescription().or(""));
			updated = true;
        }
        return updated;
    }
}
