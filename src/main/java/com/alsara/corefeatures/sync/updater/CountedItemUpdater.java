/*
 * Copies a CountedItem's title, footnote, subtitle and count onto a BotAccount, setting only the
 * fields that differ, and reports whether any did. String fields use a case-sensitive, null-safe
 * comparison.
 */
package com.alsara.corefeatures.sync.updater;

import com.alsara.corefeatures.items.sequenced.CountedItem;
import com.alsara.corefeatures.model.settings.BotAccount;
import com.alsara.lib.behind.client.util.StringUtils;

public abstract class CountedItemUpdater<T extends BotAccount> implements Updater<T> {
    private final CountedItem source;

	public CountedItemUpdater(CountedItem source) {
        this.source = source;
    }

	@Override
	public boolean update(T target) {
		boolean updated = false;
		if (!StringUtils.equalsCaseSensitiveNullSafe(target.getDisplayName(), source.getTitle())) {
			target.setDisplayNameText(source.getTitle());
			updated = true;
		}
		if (!StringUtils.equalsCaseSensitiveNullSafe(target.getRemark(), source.getFootnote())) {
			target.setRemarkText(source.getFootnote());
			updated = true;
		}
		// An absent subtitle counts as the empty string in both the comparison and the write, so
		// this step never stores null as the portrait.
		if (!StringUtils.equalsCaseSensitiveNullSafe(target.getRawPortrait(), source.getSubtitle().or(""))) {
			target.setPortraitText(source.getSubtitle().or(""));
			updated = true;
		}
        // The item's count is stored in the account's timestamp field.
        if (target.getTimestamp() != source.getCount()) {
			target.setTimestamp(source.getCount());
			updated = true;
        }
        return updated;
    }
}
