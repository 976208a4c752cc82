/*
 * Contract for copying a source onto a BotAccount, returning whether the account changed.
 */
package com.alsara.corefeatures.sync.updater;

import com.alsara.corefeatures.model.settings.BotAccount;

public interface Updater<T extends BotAccount> {
	boolean update(T model);
}
