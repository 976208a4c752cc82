/*
 * Contract for applying presence data to an AccountBase and returning whether it changed.
 */
package com.alsara.corefeatures.sync.user.applier.presence;

import com.alsara.corefeatures.model.settings.AccountBase;

public interface PresenceUpdater {

    boolean update(AccountBase convo);

}
