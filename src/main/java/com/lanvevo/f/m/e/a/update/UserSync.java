/*
 * Updates a BotInfo from a CountedItem. All comparison and writing logic comes from
 * CountedItemUpdater, which this class only binds to BotInfo.
 */
package com.lanvevo.f.m.e.a.update;

import com.lanvevo.chat.notify.bot.BotInfo;
import com.alsara.corefeatures.items.sequenced.CountedItem;
import com.alsara.corefeatures.sync.updater.CountedItemUpdater;

public final class UserSync extends CountedItemUpdater<BotInfo> {

    public UserSync(CountedItem source) {
        super(source);
    }
}
