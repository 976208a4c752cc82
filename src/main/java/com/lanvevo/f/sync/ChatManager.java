/*
 * Acts as the single chat facade for the current account (getCurrentId()), reading flags and
 * summaries from the group store, building bot lists from ChatCache, and sending sync requests.
 * Stored summaries keep keyboard markup in their description, which is parsed into ActionMessage
 * or ActionLayout, and any parse failure yields absent. Two sends are gated by time:
 * sendPendingReceipt compares server time with a value stored in UserPreferences, and
 * sendReadMarkIfNeeded compares it with the last fetch time in UnreadStateManager. updateLastSeen
 * keeps the highest sync id, which sendReadMarkIfNeeded later sends as the read position.
 */
package com.lanvevo.f.sync;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.cache.sorted.CombinedChatItemSource;
import com.lanvevo.cache.sorted.SortedChatList;
import com.lanvevo.framework.data.codec.keyboard.KeyboardMarkupParser;
import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.chat.store.UserPreferences;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferAccount;
import com.lanvevo.f.o.a.b.c.bot.BotListRequest;
import com.lanvevo.core.net.api.http.task.contact.BotPublishTask;
import com.alsara.corefeatures.config.SyncIntervals;
import com.alsara.corefeatures.base2.ChatBase;
import com.alsara.corefeatures.model.action.ActionLayout;
import com.alsara.corefeatures.model.action.ActionMessage;
import com.alsara.corefeatures.sync.model.account.AccountRecord;
import com.alsara.corefeatures.sync.model.account.ProfileRecord;
import com.alsara.corefeatures.sync.model.account.ProfileRecord.ProfileUpdate;
import com.alsara.corefeatures.sync.model.account.TimestampRecord;
import com.alsara.corefeatures.sync.request.FdbtRequest;
import com.alsara.corefeatures.sync.request.GrcdbRequest;
import com.alsara.corefeatures.sync.request.IbqRequest;
import com.alsara.corefeatures.sync.request.UbtlRequest;
import com.alsara.corefeatures.summary.base.PlainSummary;
import com.alsara.corefeatures.summary.base.TimedSummary;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.provider.TokenHolder;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;

public final class ChatManager extends ChatBase {
    /**
     * The nested holder class is loaded only on first use, so the single instance is created
     * lazily, and the JVM's class initialization makes this thread-safe.
     */
    private static class InstanceHolder {
        private static final ChatManager INSTANCE = new ChatManager();
    }
    
    private ChatManager() {
    }
    
    public static ChatManager getChatStore() {
        return InstanceHolder.INSTANCE;
    }

    /** The same single instance as getChatStore. */
    public static ChatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
   
    
   
    
    
    
    
    /**
     * Fetches the status flags for the given ids
     */
    public ImmutableMap<Long, Boolean> checkStatuses(List<Long> ids) {
        // Flags are looked up under the current account, so the same chat ids can give different
        // results after an account switch.
        return getGroupStore().getFlags(getCurrentId(), ids);
    }
    
    /**
     * timed summary of the chat
     */
    public Optional<ActionMessage> loadConversation(long chatId) {
        // Starts absent and stays absent when no entry exists or the stored markup cannot be
        // parsed, so callers only need to check isPresent.
        Optional<ActionMessage> summary = Optional.absent();
        Optional<TimedSummary> chatEntryOpt = findChatEntry(chatId);


        if (chatEntryOpt.isPresent()) {
            try {
                TimedSummary fromDb = chatEntryOpt.get();
                // The entry's description holds keyboard markup; a BankJsonException is logged and
                // swallowed, leaving the result absent rather than throwing.
                ActionMessage st = new ActionMessage(fromDb.getCreatedAt(), fromDb.getName(),
                    KeyboardMarkupParser.parseKeyboard(fromDb.getDescription()));
                summary = Optional.of(st);
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }

        return summary;
    }
    
    /**
     * items for the given id
     */
    public ImmutableList<BotInfo> loadItems(long id) {
        return ContactFacade.getInstance().loadMemberCards(id);
    }
    
    /**
     * all items
     */
    public ImmutableList<BotInfo> loadAllBots() {
        // A new SortedChatList is built on each call, so no list state is kept between calls.
        return new SortedChatList().getAllItems();
    }
    
   
    public ImmutableList<BotInfo> loadOrderedItems() {
        ImmutableList.Builder<BotInfo> result = new ImmutableList.Builder<>();
        // The stored id list sets the order, and ids with no cached bot are skipped; for example
        // ids [5,7,9] with only 5 and 9 cached give [bot 5, bot 9].
        ImmutableList<Long> unsent = getMessageStore().getIdList();
        ImmutableMap<Long, BotInfo> cachedMessages = ChatCache.getInstance().getBotsByIds(unsent);
           for (long id : unsent) {
        if (cachedMessages.containsKey(id)) {
            result.add(cachedMessages.get(id));
        } 
    }
        return result.build();
    }
    
    
   
    
   
    
    /**
     * summary of the given id
     */
    public Optional<ActionLayout> findSummary(long id) {
        Optional<ActionLayout> summary = Optional.absent();
        
        // Same pattern as loadConversation, but it reads a PlainSummary from the group store and
        // builds an ActionLayout, which has no creation time.
        Optional<PlainSummary> optional = getGroupStore().getValue(getCurrentId(), id);
        if (optional.isPresent()) {
            try {
                PlainSummary stats = optional.get();
                ActionLayout plainSummary =
                    new ActionLayout(stats.getName(),
                        KeyboardMarkupParser.parseKeyboard(stats.getDescription()));
                summary = Optional.of(plainSummary);
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        
        return summary;
    }
    
    /**
     * combined item list
     */
    public ImmutableList<BotInfo> loadPending() {
           // A new source is built on each call, so the combined list is rebuilt every time.
           CombinedChatItemSource placeholders = new CombinedChatItemSource();
        return placeholders.getCombinedItems();
    }
    
    /**
     * is chat flagged
     */
    public boolean isFlagged(long chatId) {
        return getGroupStore().isEnabled(getCurrentId(), chatId);
    }
    
    
    /**
     * delete chat info by id
     */
    public void removeEntry(long id) {
        getGroupStore().deleteEntry(getCurrentId(), id);
    }
    
    /**
     * Pending Receipt, sent once the stored time has been reached
     */
    public void sendPendingReceipt() {
        // A missing stored value counts as -1, so the request goes out for any non-negative server
        // time; with a stored 1000, a server time of 999 sends nothing and 1000 sends.
        long lastTime = getMessageStore().getSingleId().or((long) -1);
        long serverTime = NetUtils.getServerTime();
        if (serverTime >= lastTime) {
            sendRequest(new GrcdbRequest(new IdentifiedEntity(getCurrentId())));
        }
    }
    
    /**
     * requests the read mark when the last fetch is older than the interval
     */
    public void sendReadMarkIfNeeded() {
       
        UnreadStateManager settings = getPreferences();
        Optional<Long> lastUpdate = settings.getLastFetchTime(getCurrentId());
        long now = NetUtils.getServerTime();
        boolean request = false;
        // A missing last fetch time always triggers the request; otherwise now must be strictly
        // past last + READ_MARK_INTERVAL, so exactly at the boundary nothing is sent.
        if (!lastUpdate.isPresent()) {
            request = true;
        } else {
            if (now > lastUpdate.get() + SyncIntervals.READ_MARK_INTERVAL) {
                request = true;
            }
        }
        if (request) {
            // Defaults to 0 when no sync id has been stored yet, so the first read mark reports
            // position 0.
            long latestMessageId = settings.getLastSyncId(getCurrentId()).or((long) 0);
            TimestampRecord pendingReadRequest = new TimestampRecord(getCurrentId(), latestMessageId);
            
            // The fetch time is written right after the request is handed to sendRequest, so
            // another call within the interval sends nothing whatever the request's outcome.
            sendRequest(new UbtlRequest(pendingReadRequest));
            //save timestamp
            settings.setLastFetchTime(getCurrentId(), now);
        }
    }
    
    public void saveSecondaryIdList(ImmutableList<Long> ids) {
           
        getMessageStore().setSecondaryIdList(ids);
    }
    
    /**
     * keeps the highest sync id
     */
    public void updateLastSeen(long msgId) {
        UnreadStateManager settings = getPreferences();
        // A missing value counts as -1, so the first id of 0 or more is stored; later only a
        // strictly higher id replaces it, for example 40 stays when 35 or 40 arrives and becomes
        // 50 when 50 arrives.
        long pendingId = settings.getLastSyncId(getCurrentId()).or(Long.valueOf(-1));
        if (msgId > pendingId) {
            settings.setLastSyncId(getCurrentId(), msgId);
        }
    }
    
    public void saveIdListAndTime(ImmutableList<Long> ids, long timestamp) {
        // Writes the id list and the timestamp in one store call, so they are kept together.
        getMessageStore().setIdListAndId(ids, timestamp);
    }
    
    /**
     * display name of the cached bot, or empty if it is not cached
     */
    private String getBotDisplayName(long botId) {
        // Returns an empty string for a bot that is not cached, so sendMessage still sends with a
        // blank name.
        Optional<BotInfo> optl = ChatCache.getInstance().findBotById(botId);
        return optl.isPresent() ? optl.get().getDisplayName() : "";
    }
    
    /**
     * Returns the current user's preferences from ChatDataManager; these hold the id lists and the
     * stored time that sendPendingReceipt reads.
     */
    private UserPreferences getMessageStore() {
        return ChatDataManager.getInstance().getUserPreferences();
    }
    
    private UnreadStateManager getPreferences() {
        return UnreadStateManager.getInstance();
    }

    
    
    /**
     * send text record
     */
    public void sendTextMessage(String text) {
         // The record carries only the current account id and the text, and is sent as an
         // FdbtRequest.
         AccountRecord insertRecord = new AccountRecord(getCurrentId(), text);
        
        sendRequest(new FdbtRequest(insertRecord));
    }
    
    public Task buildSyncRequest(MessageListener listener) {
        return new BotListRequest(listener).buildBotListRequest();
    }
    
    public Task buildSendRequest(MessageListener listener, String name, long chatId) {
        return new BotPublishTask(listener, new TransferAccount(name, chatId)).buildRequest();
    }
    
    /**
     * send chat msg with type 0
     */
    public void sendMessage(long chatId, String msg,
            ProfileUpdate actionType) {
        // Uses 0 as the message type.
        sendMessage(chatId, msg, 0, actionType);
    }
    
    /**
     * send chat msg
     */
    public void sendMessage(long chatId, String msg, int messagetype,
            ProfileUpdate actionType) {
        // Combines the current account id, the token from TokenHolder, the target chat, that
        // chat's cached display name, the text, the type and the action into a single IbqRequest.
        ProfileRecord message =
            new ProfileRecord(getCurrentId(), TokenHolder.getInstance().getToken(), chatId,
            getBotDisplayName(chatId), msg, messagetype, actionType);
        sendRequest(new IbqRequest(message));
    }
    
}
