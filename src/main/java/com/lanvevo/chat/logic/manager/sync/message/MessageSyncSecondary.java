/*
 * Message-sync variant with the same flow as the primary one, but backed by TagListing and
 * PrivateRoomShareRequest, so its messages are written to and read from TagListing instead.
 * saveMessages writes FileDetails for the current id and prefix, and the base class reads and
 * deletes through the same getStore().
 */
package com.lanvevo.chat.logic.manager.sync.message;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.d.d.listing.ListingBase;
import com.lanvevo.f.d.d.listing.TagListing;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.f.o.a.b.c.room.share.request.PrivateRoomShareRequest;
import com.alsara.corefeatures.summary.detail.FileDetails;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

public final class MessageSyncSecondary extends MessageSyncBase {

    private MessageSyncSecondary() {
    }

    private static class MessageSyncSecondaryHolder {
        private static final MessageSyncSecondary instance = new MessageSyncSecondary();
    }

    public static MessageSyncSecondary getInstance() {
        return MessageSyncSecondary.MessageSyncSecondaryHolder.instance;
    }

    @Override
    public Task createTask(final MessageListener listener, final BalanceRecord param) {
        PrivateRoomShareRequest request = new PrivateRoomShareRequest(listener, param);
        // Unlike the group-sync variants, this Task is handed back to the caller instead of being
        // dropped.
        return request.buildRequest();
    }

    @Override
    public void saveMessages(long prefix, final ImmutableList<FileDetails> detailsList) {
        getStore().store(getCurrentId(), prefix, detailsList);
    }

    @Override
    ListingBase getStore() {
        return TagListing.getInstance();
    }

}
