/*
 * Answers message queries and updates by forwarding almost every call to the GroupChatMessageDao
 * obtained from the database. It also binds the inherited abstract stores to specific database
 * tables. The two red-packet methods are the only ones with their own logic: they load red-packet
 * messages for a chat, parse each title as JSON, and match on the RedPacketNotify object's red_id.
 * Every public forwarder is final.
 */
package com.alsara.corefeatures.cache.chat;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.call.history.CallRecordDetail;
import com.alsara.corefeatures.chat.storage.message.ConversationStore;
import com.alsara.corefeatures.chat.storage.message.GroupChatMessageDao;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.sqlite.LongTable;
import com.alsara.lib.behind.client.sqlite.TextTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MessageCache extends MessageCacheLayer {

    /**
     * The base class's id store is the same DAO object used for all message operations here.
     */
    @Override
    protected ConversationStore getIdStore() {
        return getMessageDao();
    }

    /**
     * Deletes the message with the given key.
     */
    public final void deleteByKey(long userId, long chatId, String messageKey) {
        getMessageDao().deleteByUuid(userId, chatId, messageKey);
    }

    public final void putMap(long userId, Map<Long, Long> removeIdMap) {
        // The whole map of pairs is passed to a single deleteByCursorPairs call.
        getMessageDao().deleteByCursorPairs(userId, removeIdMap);
    }

    public final Map<Long, CallRecordDetail> getTextMessages(long userId, long chatId, long startTime, long endTime, int querySize) {
        // Only TEXT content between startTime and endTime is fetched, up to querySize rows.
        ImmutableList<CallRecordDetail> list = getMessageDao().findByType(
            userId, chatId, MessageContent.ContentType.TEXT, startTime, endTime, querySize);

        Map<Long, CallRecordDetail> result = new HashMap<>();
        for (CallRecordDetail entity : list) {
            // Results are keyed by cursor; if two rows share a cursor, the later one in list order
            // wins.
            result.put(entity.getCursor(), entity);
        }

        return result;
    }

    protected final void updateSent(long userId, long chatId, String messageKey, long oldId, long newId, ChatMessage.MessageStatus status) {
        // Moves the message identified by key from oldId to newId and sets status in the same DAO
        // call.
        getMessageDao().updateStatusAndCursor(userId, chatId, messageKey, oldId, newId, status);
    }

    public final Optional<CallRecordDetail> findByKey(long userId, long chatId, String messageKey) {
        return getMessageDao().findByUuid(userId, chatId, messageKey);
    }

    public final Optional<CallRecordDetail> findById(long userId, long chatId, long id) {
        return getMessageDao().findByCursor(userId, chatId, id);
    }

    public final Map<Long, CallRecordDetail> getByIds(long userId, long chatId, Set<Long> idSet) {
        return getMessageDao().findByCursors(userId, chatId, idSet);
    }

    public final ImmutableList<Long> listIds(long userId, long chatId, long excludeLowerBound) {
        return getMessageDao().findCursorsFrom(userId, chatId, excludeLowerBound);
    }

    public final long getIdByKey(long userId, long chatId, String messageKey) {
        // The value returned is the DAO's getTimestamp result for this key.
        return getMessageDao().getTimestamp(userId, chatId, messageKey);
    }

    public final boolean hasKey(long userId, long chatId, String messageKey) {
        return getMessageDao().existsUuid(userId, chatId, messageKey);
    }

    public final boolean hasId(long userId, long chatId, long id) {
        return getMessageDao().existsCursor(userId, chatId, id);
    }

    public final void removeKey(long userId, long chatId, String messageKey) {
        // Marks the message as deleted through the DAO instead of calling deleteByUuid.
        getMessageDao().markDeletedByUuid(userId, chatId, messageKey);
    }

    public final void removeId(long userId, long chatId, long expires) {
        // expires is passed as the cutoff to markDeletedBefore.
        getMessageDao().markDeletedBefore(userId, chatId, expires);
    }

    public final void clearChat(long userId, long chatId) {
        getMessageDao().isCached(userId, chatId);
    }

    public final void updateStatus(long userId, long toUserId, String key, int deleteTime) {
        // deleteTime is forwarded as the self-destruct time for the message with this key.
        getMessageDao().updateSelfDestructTime(userId, toUserId, key, deleteTime);
    }

    public final void markFailed(long userId, long chatId, String messageKey, long oldId, long newId, int errCode) {
        // The status is always FAILED; errCode is stored together with the cursor change from
        // oldId to newId.
        getMessageDao().updateStatusAndFailedCode(userId, chatId, messageKey, oldId, newId,
            ChatMessage.MessageStatus.FAILED, errCode);
    }

    public final void markReceived(long userId, long chatId, String messageKey) {
        getMessageDao().updateStatus(userId, chatId, messageKey, ChatMessage.MessageStatus.SERVER_RECEIVED);
    }

    public final void addMarker(long userId, long chatId, long id, ChatMessage.MessageDirection direction) {
        // Marks messages read before id, limited to the given direction.
        getMessageDao().markReadBefore(userId, chatId, id, direction);
    }

    public final void updateMarkers(long userId, Map<Long, Long> markReadMap, ChatMessage.MessageDirection direction) {
        getMessageDao().markReadForPairs(userId, markReadMap, direction);
    }

    public final void replaceMessages(long userId, Map<Long, List<CallRecordDetail>> incomingMap) {
        getMessageDao().saveGroups(userId, incomingMap);
    }

    public final void updateMessage(long userId, long chatId, CallRecordDetail message) {
        getMessageDao().insertOrReplace(userId, chatId, message);
    }

    public final void updateField(long userId, long chatId, String messageKey, String content) {
        getMessageDao().updateContent(userId, chatId, messageKey, content);
    }

    public final void updateMessages(long userId, long chatId, List<CallRecordDetail> messageList) {
        getMessageDao().replaceAll(userId, chatId, messageList);
    }

    @Override
    protected final TextTable getLabelStore() {
        // The label, value, record and DAO stores all come from the database accessor inherited
        // through DatabaseAccess.
        return getDatabase().getCounterA();
    }

    @Override
    protected final TextTable getValueStore() {
        return getDatabase().getCounterC();
    }

    protected final LongTable getRecordStore() {
        return getDatabase().getGaugeG();
    }

    protected final GroupChatMessageDao getMessageDao() {
        return getDatabase().getLabelSource();
    }

    /**
     * Scans every message returned by findRedPacketMessages and rewrites kind only where red_id matches and
     * created_at is not the string "0".
     */
    public void updateRedPacketKind(long currentUserId, long toChatId, String id, String kind) {
        ImmutableList<CallRecordDetail> allData = getMessageDao().findRedPacketMessages(currentUserId, toChatId);
        for (int i = 0; i < allData.size(); i++) {
            String group = allData.get(i).getTitle();
            // The substring check avoids parsing titles that cannot hold a red_id.
            if (group != null && group.contains("red_id")) {
                try {
                    JsonObject jsonObject = ModelFactory.parseBundle(group);
                    JsonObject redPacketNotify = jsonObject.getObject("RedPacketNotify");
                    if (redPacketNotify != null
                        && redPacketNotify.getString("red_id").equals(id)
                        && !"0".equals(redPacketNotify.getString("created_at"))) {
                        redPacketNotify.put("kind", kind);
                        // The root object is serialized after the nested change and written as the
                        // content of the message with this uuid. Each match is written separately,
                        // so several messages can be updated.
                        getMessageDao().updateContent(currentUserId, toChatId, allData.get(i).getUuid(), jsonObject.toString());
                    }
                } catch (BankJsonException e) {
                    // A title that fails to parse is printed and skipped, and the loop continues.
                    e.printStackTrace();
                }
            }
        }
    }

    public final void setFieldValue(long userId, long chatId, String messageKey, String content) {
        // Makes the same DAO call as updateField.
        getMessageDao().updateContent(userId, chatId, messageKey, content);
    }

    public final List<CallRecordDetail> listRecent(long userId, long chatId, long excludeMinId, int limit) {
        // Bounds and ordering come from the DAO's findAfterCursor; findBeforeCursor below is its
        // counterpart.
        return getMessageDao().findAfterCursor(userId, chatId, excludeMinId, limit);
    }

    public final List<CallRecordDetail> listBefore(long userId, long chatId, long excludeMaxId, int limit) {
        return getMessageDao().findBeforeCursor(userId, chatId, excludeMaxId, limit);
    }

    public final List<CallRecordDetail> listRange(long userId, long chatId, long senderId, long fromCursor, int limit) {
        return getMessageDao().findPrivateByUser(userId, chatId, senderId, fromCursor, limit);
    }

    protected final void updateStatusByKey(long userId, long toUserId, String key, ChatMessage.MessageStatus status) {
        getMessageDao().updateStatus(userId, toUserId, key, status);
    }

    public List<CallRecordDetail> findRedPackets(long currentUserId, long toChatId, String id) {
        // Uses the same red_id filter as updateRedPacketKind but has no created_at check and
        // writes nothing. Matches keep the DAO's order.
        ImmutableList<CallRecordDetail> allData = getMessageDao().findRedPacketMessages(currentUserId, toChatId);
        List<CallRecordDetail> result = new ArrayList<>();
        for (int i = 0; i < allData.size(); i++) {
            String group = allData.get(i).getTitle();
            if (group != null && group.contains("red_id")) {
                try {
                    JsonObject jsonObject = ModelFactory.parseBundle(group);
                    JsonObject redPacketNotify = jsonObject.getObject("RedPacketNotify");
                    if (redPacketNotify != null
                        && redPacketNotify.getString("red_id").equals(id)) {
                        result.add(allData.get(i));
                    }
                } catch (BankJsonException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
