/*
 * Updates a BotInfo from a ListItem. All comparison and writing logic comes from ListItemUpdater,
 * which this class only binds to BotInfo.
 */
package com.lanvevo.f.m.e.a.update;

import com.lanvevo.chat.notify.bot.BotInfo;
import com.alsara.corefeatures.chat.message2.ListResult.ListItem;
import com.alsara.corefeatures.sync.updater.ListItemUpdater;

public final class MemberSync extends ListItemUpdater<BotInfo> {

    public MemberSync(ListItem source) {
        super(source);
    }
}
