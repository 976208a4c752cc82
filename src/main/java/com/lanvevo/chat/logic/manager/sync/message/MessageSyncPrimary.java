/*
 * Message-sync variant that stores through GroupListing and builds its request from
 * RoomShareRequest. saveMessages passes FileDetails straight to the store under the current id and
 * prefix. The base-class getMessages and deleteMessages reach the same GroupListing through
 * getStore().
 */
package com.lanvevo.chat.logic.manager.sync.message;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.d.d.listing.GroupListing;
import com.lanvevo.f.d.d.listing.ListingBase;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.f.o.a.b.c.room.share.request.RoomShareRequest;
import com.alsara.corefeatures.summary.detail.FileDetails;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

public final class MessageSyncPrimary extends MessageSyncBase {

    private MessageSyncPrimary() {

    }

    /**
     * The holder class delays creating the singleton until getInstance first runs. Class
     * initialization guarantees that creation happens once, even across threads.
     */
    private static class MessageSyncPrimaryHolder {
        private static final MessageSyncPrimary instance = new MessageSyncPrimary();
    }

    public static MessageSyncPrimary getInstance() {
        return MessageSyncPrimary.MessageSyncPrimaryHolder.instance;
    }

    @Override
    public Task createTask(final MessageListener listener, final BalanceRecord param) {
        // Returns the task from the request's buildRequest rather than the request object itself.
        return new RoomShareRequest(listener, param).buildRequest();
    }

    @Override
    public void saveMessages(long prefix, final ImmutableList<FileDetails> detailsList) {
        getStore().store(getCurrentId(), prefix, detailsList);
    }

    @Override
    ListingBase getStore() {
        return GroupListing.getInstance();
    }

}
