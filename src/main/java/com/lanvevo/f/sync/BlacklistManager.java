package com.lanvevo.f.sync;

import com.google.common.collect.ImmutableSet;
import com.lanvevo.chat.store.DataManager;
import com.lanvevo.f.o.a.b.b.b.entity.LimitedCounter;
import com.lanvevo.f.o.a.b.b.b.entity.UserSelection;
import com.lanvevo.core.logic.api.data.response.policy.PolicyEnums;
import com.lanvevo.account.task.BlacklistTask;
import com.lanvevo.account.task.EditBlacklistTask;
import com.alsara.corefeatures.base2.MessageSyncBase;
import com.alsara.corefeatures.cache.ChatStoreGateway;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

/**
 * Singleton sync facade for blacklist requests; the message store it exposes is the shared data
 * manager.
 */
public final class BlacklistManager extends MessageSyncBase {

    private BlacklistManager() {
    }

    /**
     * Holder idiom: the instance is created lazily and thread-safely on the first call to
     * getInstance.
     */
    private static class InstanceHolder {
        private static final BlacklistManager INSTANCE = new BlacklistManager();
    }

    public static BlacklistManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected ChatStoreGateway getMessageStore() {
        return getDataManager();
    }

    /**
     * Blacklist Management
     */
    public Task sendBlacklistSync(MessageListener listener, LimitedCounter counter) {
        // Sync uses buildRequest while updates use execute, so the two requests are started
        // through different task entry points.
        return new BlacklistTask(listener, counter).buildRequest();
    }

    /**
     * Blacklist Management
     * sends an update for the given selection
     */

    public Task sendBlacklistUpdate(MessageListener listener, UserSelection selection) {
        return new EditBlacklistTask(listener, selection).execute();
    }

    public Task removeFromBlacklist(long userId, final MessageListener listener) {
        // A single-user removal is wrapped as a one-element selection so it goes through the same
        // update path as batch edits.
        UserSelection selection = new UserSelection(ImmutableSet.of(userId), PolicyEnums.PolicyState.REMOVE_FROM_BLACKLIST);
        return sendBlacklistUpdate(listener, selection);
    }

    protected DataManager getDataManager() {
        return DataManager.getInstance();
    }

}
