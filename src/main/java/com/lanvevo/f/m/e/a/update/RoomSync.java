/*
 * Updates a BotInfo from a DetailedItem. All comparison and writing logic comes from
 * DetailedItemUpdater, which this class only binds to BotInfo.
 */
package com.lanvevo.f.m.e.a.update;

import com.lanvevo.chat.notify.bot.BotInfo;
import com.alsara.corefeatures.items.DetailedItem;
import com.alsara.corefeatures.sync.updater.DetailedItemUpdater;

public final class RoomSync extends DetailedItemUpdater<BotInfo> {

    public RoomSync(DetailedItem source) {
        super(source);
    }
}
