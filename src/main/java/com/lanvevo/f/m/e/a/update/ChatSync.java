/*
 * Updates a BotInfo from BotUserCardContent. All comparison and writing logic comes from
 * BotCardUpdater, which this class only binds to BotInfo.
 */
package com.lanvevo.f.m.e.a.update;

import com.lanvevo.chat.notify.bot.BotInfo;
import com.alsara.corefeatures.model.chat.card.BotUserCardContent;
import com.alsara.corefeatures.sync.updater.BotCardUpdater;

public final class ChatSync extends BotCardUpdater<BotInfo> {

    public ChatSync(BotUserCardContent source) {
        super(source);
    }
}
