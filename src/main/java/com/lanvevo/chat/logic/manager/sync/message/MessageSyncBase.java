/*
 * Base for message syncing. Subclasses pick the request task, the save path and the ListingBase
 * store. Delete and read run here against getStore(), keyed by getCurrentId() and the caller's
 * prefix. Reads come back as TextMessage lists through ChatMessageListMapper.
 */
package com.lanvevo.chat.logic.manager.sync.message;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.d.d.listing.ListingBase;
import com.lanvevo.f.b.convert.chat.ChatMessageListMapper;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.alsara.corefeatures.summary.detail.FileDetails;
import com.alsara.corefeatures.model.chat.message.TextMessage;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

public abstract class MessageSyncBase extends ClockBase {

    /**
     * The package-private constructor keeps subclasses inside this package.
     */
    MessageSyncBase() {
    }

    public abstract Task createTask(final MessageListener listener, final BalanceRecord param);

    public abstract void saveMessages(long prefix, final ImmutableList<FileDetails> detailsList);

    abstract ListingBase getStore();

    public void deleteMessages(long prefix) {
        getStore().remove(getCurrentId(), prefix);
    }

    public final ImmutableList<TextMessage> getMessages(long prefix, int limit) {
        return ChatMessageListMapper.mapAll(getStore().listRange(getCurrentId(), prefix, limit));
    }

}
