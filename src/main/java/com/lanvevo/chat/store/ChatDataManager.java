/*
 * Singleton facade that routes chat-store calls to tables reached through ServiceLocator, to
 * UnreadStateManager and to per-chat-type message caches. Four helper services are created once,
 * together with the instance, and are handed out as they are. Every tag method uses one per-room
 * string table, and member ids use a per-id long-value table. Call summaries and message deletions
 * go to the message table, with the chat type fixed by each method. A stored status int, compared
 * against 54, decides in needsRefresh and flushPending whether migrations are due.
 */
package com.lanvevo.chat.store;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.db.migration.DatabaseMigration;
import com.lanvevo.db.migration.MigrationFactory;
import com.lanvevo.message.codec.ChatContentCodec;
import com.lanvevo.chat.cache.ChatMessageService;
import com.lanvevo.chat.cache.MessageCache;
import com.lanvevo.chat.cache.MessageManager;
import com.lanvevo.f.sync.UnreadStateManager;
import com.alsara.corefeatures.call.history.CallSummary;
import com.alsara.corefeatures.chat.storage.message.MessageTable;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.sqlite.LongValueTable;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * 缓存管理
 *
 */
public final class ChatDataManager extends BaseService {
    /**
     * Stays null until the first getInstance call, when ensureInstance creates it.
     */
    private static ChatDataManager instance;
    private final UserPreferences settings = new UserPreferences();
    private final GroupMessageService memberCache = new GroupMessageService();
    private final ConversationStore contactCache = new ConversationStore();
    private final RecordService recordService = new RecordService();

    private ChatDataManager() {
    }

    /**
     * Every call passes through the synchronized ensureInstance, so each call takes the class
     * lock. After the first call, each call returns the same object.
     */
    public static ChatDataManager getInstance() {
        ensureInstance();
        return instance;
    }

    /**
     * Being static synchronized, this locks on the class, so two threads making the first call
     * cannot both create an instance.
     */
    private synchronized static void ensureInstance() {
        if (instance == null) {
            instance = new ChatDataManager();
        }
    }

    public void setRemark(long id, String remark) {
        this.getRemarkService().setRemark(id, remark);
    }

    public Optional<String> getRemark(long chatId) {
        return this.getRemarkService().getRemark(chatId);
    }

    /**
     * Resets the room's entry in the same long-value table that holds group member ids, not in the
     * message table.
     */
    public void deleteSession(long roomId) {
        this.getMessageService().reset(roomId);
    }

    /**
     * Each tag method works on the string-list table, keyed by roomId, that the base registry
     * supplies.
     */
    public void setTag(long roomId, String tag) {
        this.getDataService().getBaseRegistry().getPendingDeleteFileUrlTable().add(roomId, tag);
    }

    public void setTags(long roomId, List<String> tags) {
        this.getDataService().getBaseRegistry().getPendingDeleteFileUrlTable().addAll(roomId, tags);
    }

    public ImmutableList<String> getTags(long roomId) {
        return this.getDataService().getBaseRegistry().getPendingDeleteFileUrlTable().loadValues(roomId);
    }

    public void removeTag(long roomId, String tag) {
        this.getDataService().getBaseRegistry().getPendingDeleteFileUrlTable().remove(roomId, tag);
    }

    public void removeTags(long roomId, List<String> tags) {
        this.getDataService().getBaseRegistry().getPendingDeleteFileUrlTable().removeAll(roomId, tags);
    }


    public void saveGroupItems(long roomId, List<CallSummary> items) {
        this.getChatService().insertAll(roomId, items);
    }

    public void saveGroupItem(long roomId, CallSummary item) {
        // A single item takes the same insertAll path. ImmutableList.of rejects a null item with a
        // NullPointerException.
        this.getChatService().insertAll(roomId, ImmutableList.of(item));
    }

    public void addGroupMemberList(long groupId, List<Long> userIds) {
        this.getMessageService().addAll(groupId, userIds);
    }

    /**
     * Both this method and addGroupMemberList call addAll on the member-id table. The List
     * overload is chosen when the argument's static type is a List.
     */
    public void addGroupMembers(long groupId, Collection<Long> userIds) {
        this.getMessageService().addAll(groupId, userIds);
    }


    public void addGroupMemberSet(long groupId, Set<Long> userIds) {
        this.getMessageService().removeAll(groupId, userIds);
    }

    public ImmutableList<Long> getMemberIds(long groupId) {
        return this.getMessageService().loadValues(groupId);
    }

    public ConversationStore getContactCache() {
        return this.contactCache;
    }

    public RecordService getRecordService() {
        return this.recordService;
    }

    public UserPreferences getUserPreferences() {
        return this.settings;
    }

    public String getAccountToken() {
        return this.getUserPreferences().getToken();
    }


    public void setAccountToken(String token) {
        this.getUserPreferences().setToken(token);
    }

    /**
     * Worked cases: a stored status of 0 or below (nothing stored yet) is replaced by 54 and gives
     * false. A status of 54 gives false. Any other positive value, for example 50, gives true and
     * leaves the stored status unchanged.
     */
    public boolean needsRefresh() {
        boolean changed = false;
        int local = this.getStatus();
        if (local <= 0) {
            this.getUserPreferences().setStatus(54);
        } else if (local != 54) {
            changed = true;
        }
        return changed;
    }

    /**
     * Runs each migration that MigrationFactory builds for the current status, in list order. This
     * method never writes the status itself. If needsRefresh ran first on a status of 0 or below,
     * it stored 54, and nothing runs here.
     */
    public void flushPending() {
        int local = this.getStatus();
        if (local != 54) {
            List<DatabaseMigration> migrations = MigrationFactory.createMigrations(local);
            for (DatabaseMigration op : migrations) {
                op.migrate();
            }
        }
    }

    /**
     * Deletes the message-table rows of the given session that have type SECURED_PRIVATE_CHAT.
     */
    public void clearSecuredChat(long session) {
        this.getChatService().deleteByRoomType(session, ChatType.SECURED_PRIVATE_CHAT);
    }

    /**
     * The flag argument goes into deleteByRoom's room position and id goes into its third
     * position, with the type fixed to GROUP_CHAT.
     */
    public void setGroupChatFlag(long flag, long id) {
        this.getChatService().deleteByRoom(flag, ChatType.GROUP_CHAT, id);
    }

    /**
     * Passes rangeFrom before rangeTo to deleteRoomUpToCursor. setPrivateChatValue passes the same
     * two arguments in the opposite order.
     */
    public void setGroupChatValue(long roomId, long rangeTo, long rangeFrom) {
        this.getChatService().deleteRoomUpToCursor(roomId, ChatType.GROUP_CHAT, rangeFrom, rangeTo);
    }

    /**
     * 清理标签
     */
    public void clearSessionTag(long roomId, String tag) {
        // Deletes the room's message whose uuid equals tag, wrapped as a one-element set.
        // ImmutableSet.of rejects a null tag.
        this.getChatService().deleteByUuids(roomId, ImmutableSet.of(tag));
    }

    public void setPrivateChatFlag(long id, long flag) {
        this.getChatService().deleteByRoom(id, ChatType.PRIVATE_CHAT, flag);
    }

    public void setPrivateChatValue(long roomId, long rangeTo, long rangeFrom) {
        this.getChatService().deleteRoomUpToCursor(roomId, ChatType.PRIVATE_CHAT, rangeTo, rangeFrom);
    }

    public void setSecuredChatFlag(long targetId, long entryId) {
        this.getChatService().deleteByRoom(targetId, ChatType.SECURED_PRIVATE_CHAT, entryId);
    }

    /**
     * Uses the same cursor-bounded delete as the private and group variants, fixed to
     * SECURED_PRIVATE_CHAT, with targetId and cursor passed in that order.
     */
    public void removeMessage(long roomId, long targetId, long cursor) {
        this.getChatService().deleteRoomUpToCursor(roomId, ChatType.SECURED_PRIVATE_CHAT, targetId, cursor);
    }

    /**
     * Updates the cached content of an existing message. The message's content is encoded for its
     * chat type, and the string form of the result is written to the cache that matches that type,
     * keyed by targetId and the message uuid.
     */
    public void dispatchMessage(long targetId, ChatMessage entry) {
        String uuid = entry.getUniqueId();
        ChatType localType = entry.getChatType();
        // Encoding runs before the switch, so chat types that reach the default branch are still
        // encoded even though nothing is stored.
        String decodedValue = ChatContentCodec.encodeContent(localType, entry.getContent()).toString();
        switch (localType) {
            case PRIVATE_CHAT:
                // 消息将缓存
                MessageCache.getInstance().updateContent(targetId, uuid, decodedValue);
                break;

            case GROUP_CHAT:
                // Every GROUP_CHAT message passed in must be a GroupChatSession; any other class
                // fails here with a ClassCastException.
                GroupChatSession chat = (GroupChatSession) entry;
                // The group chat id is used as the second key of the group store.
                long groupId = chat.getGroupChatId();
                ChatMessageService.getInstance().updateField(targetId, groupId, uuid, decodedValue);
                break;

            case SECURED_PRIVATE_CHAT:
                // 更新流水
                MessageManager.getInstance().updateContent(targetId, uuid, decodedValue);
                break;

            // Any other chat type leaves every cache untouched.
            default:
                break;

        }
    }

    private int getStatus() {
        return this.getUserPreferences().getStatus();
    }


    /**
     * Both the member-id methods and deleteSession operate on this one long-value table.
     */
    private LongValueTable getMessageService() {
        return this.getDataService().getInvisibleUserLastActiveTimeTable();
    }

    private MessageTable getChatService() {
        return this.getDataService().getSink();
    }

    public GroupMessageService getMemberCache() {
        return this.memberCache;
    }

    /**
     * Remarks are read and written through UnreadStateManager rather than through the
     * ServiceLocator tables.
     */
    private UnreadStateManager getRemarkService() {
        return UnreadStateManager.getInstance();
    }
}
