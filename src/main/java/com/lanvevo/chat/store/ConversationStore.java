/*
 * Stores chat messages and drafts as JSON text in tables taken from the data service, with
 * separate id-list tables deciding which stored entries are read back. Messages go in through
 * saveMessages (JSON by id) and saveMessageGroup (id list per chat), and come out of
 * getSortedMessages ordered by sort keys from a third table. Drafts use the same split: saveDrafts
 * or saveDraft write JSON, addDraftIds registers ids, and getDrafts returns only drafts whose ids
 * were registered. Entries that are missing, empty or fail to parse are skipped, with parse
 * failures logged, rather than thrown.
 */
package com.lanvevo.chat.store;

import com.google.common.base.Optional;
import com.google.common.collect.ComparisonChain;
import com.lanvevo.bot.entry.NullBotInfo;
import com.lanvevo.bot.entry.UserProfile;
import com.lanvevo.f.d.g.c.message.ChannelInfoCodec;
import com.lanvevo.f.d.g.c.message.ReplyStatusCodec;
import com.alsara.corefeatures.convert.IdConverter;
import com.alsara.corefeatures.model.media.BotInfoSource;
import com.alsara.corefeatures.model.media.ReplyStatus;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.sqlite.LongListTable;
import com.alsara.lib.behind.client.sqlite.LongValueTable;
import com.alsara.lib.behind.client.sqlite.NestedLongMapTable;
import com.alsara.lib.behind.client.sqlite.TextTable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ConversationStore extends BaseService {
    /**
     * Each accessor fetches its table from the data service on every call; this class caches none
     * of them.
     */
    private NestedLongMapTable getMetaStore() {
        return getDataService().getStickerClickCountTable();
    }

    private LongListTable getMessageDao() {
        return getDataService().getTimerB();
    }

    private LongValueTable getChatDao() {
        return getDataService().getTimelineB();
    }

    private TextTable getDraftDao() {
        return getDataService().getMeterB();
    }

    private TextTable getReadStateDao() {
        return getDataService().getMeterC();
    }

    public void deleteRecord(long chatId, long messageId) {
        getMessageDao().removeValue(chatId, messageId);
    }

    public void clearConversation(long chatId) {
        getChatDao().reset(chatId);
    }

    /**
     * Joins three lookups: the id list for (targetId, chatId), the JSON for those ids under
     * targetId, and the sort-key map that the meta table's clear call returns. Ids with no JSON or
     * empty JSON are dropped silently, and JSON that fails to parse is logged and dropped, so the
     * result can be shorter than the id list.
     */
    public List<BotInfoSource> getSortedMessages(long targetId, long chatId) {
        List<BotInfoSource> chatMessages = new ArrayList<>();
        List<Long> messageIds = getMessageDao().getValues(targetId, chatId);
        Map<Long, String> messages = getReadStateDao().getAll(targetId, messageIds);
        Map<Long, Long> sortKeyMap = getMetaStore().clear(targetId, chatId);
        Iterator<Long> it = messageIds.iterator();
        while (it.hasNext()) {
            long msgId = it.next();
            String msgJson = messages.get(msgId);
            if (!StringUtils.isEmpty((CharSequence) msgJson)) {
                try {
                    BotInfoSource msg = ReplyStatusCodec.parse(msgJson);
                    // An id with no sort key gets 0, which places it after every message with a
                    // positive key.
                    msg.setUpdateTime(getOrDefault(sortKeyMap, msgId, 0));
                    chatMessages.add(msg);
                } catch (BankJsonException ex) {
                    Logger.logError(ex);
                }
            }
        }
        // Highest sort key first, ties broken by ascending message id
        Collections.sort(chatMessages, new Comparator<BotInfoSource>() {
            @Override
            public int compare(BotInfoSource o1, BotInfoSource o2) {
                // Example: sort keys {10:5, 11:5, 12:9} give the order 12, 10, 11.
                return ComparisonChain.start().compare(o2.getUpdateTime(), o1.getUpdateTime()).compare(o1.time(), o2.time()).result();
            }
        });
        return chatMessages;
    }

    /**
     * Keys each JSON string by time(), the same value getSortedMessages looks up; two messages
     * with equal time() leave only the later one in the map.
     */
    public void saveMessages(long targetId, List<? extends ReplyStatus> rawMessages) {
        Map<Long, String> jsonCache = new HashMap<>();
        for (ReplyStatus m : rawMessages) {
            jsonCache.put(m.time(), ReplyStatusCodec.serialize(m));
        }
        getReadStateDao().putAll(targetId, jsonCache);
    }

    /**
     * The messageId argument becomes the second key that getSortedMessages reads back as chatId.
     */
    public void saveMessageGroup(long targetId, long messageId, List<? extends ReplyStatus> rawMessages) {
        getMessageDao().putValues(targetId, messageId, IdConverter.toIdList(rawMessages));
    }

    public void saveDrafts(long targetId, List<UserProfile> drafts) {
        Map<Long, String> jsonCache = new HashMap<>();
        for (UserProfile d : drafts) {
            jsonCache.put(d.getId(), ChannelInfoCodec.serialize(d));
        }
        getDraftDao().putAll(targetId, jsonCache);
    }

    private long getOrDefault(Map<Long, Long> keysIndex, long key, long defaultVal) {
        return keysIndex.containsKey(key) ? keysIndex.get(key).longValue() : defaultVal;
    }

    /**
     * Falls back to NullBotInfo.getInstance() when nothing is stored or parsing fails, so a parse
     * error reaches the caller as that object rather than an exception.
     */
    public UserProfile getDraft(long targetId, long chatId) {
        UserProfile draft = NullBotInfo.getInstance();
        Optional<String> s = getDraftDao().get(targetId, Long.valueOf(chatId));
        if (s.isPresent()) {
            try {
                draft = ChannelInfoCodec.parse(s.get());
            } catch (BankJsonException ex) {
                Logger.logError(ex);
            }
        }
        return draft;
    }

    /**
     * Keyed by draft.getId(), which is the key getDraft looks up as chatId.
     */
    public void saveDraft(long targetId, UserProfile draft) {
        String s = ChannelInfoCodec.serialize(draft);
        getDraftDao().put(targetId, Long.valueOf(draft.getId()), s);
    }

    /**
     * Reads only ids already added through addDraftIds, so a draft saved without that call is
     * never returned here; the result follows the order of that id list.
     */
    public List<UserProfile> getDrafts(long targetId) {
        List<UserProfile> drafts = new ArrayList<>();
        List<Long> messageIds = getChatDao().loadValues(targetId);
        Map<Long, String> messages = getDraftDao().getAll(targetId, messageIds);
        for (long msgId : messageIds) {
            String msgJson = messages.get(msgId);
            if (!StringUtils.isEmpty((CharSequence) msgJson)) {
                try {
                    drafts.add(ChannelInfoCodec.parse(msgJson));
                } catch (BankJsonException ex) {
                    Logger.logError(ex);
                }
            }
        }
        return drafts;
    }

    /**
     * Adds the draft ids to the chat table through addAll, and leaves the stored JSON in place.
     */
    public void addDraftIds(long targetId, List<UserProfile> drafts) {
        List<Long> draftIds = new ArrayList<>();
        for (UserProfile d : drafts) {
            draftIds.add(d.getId());
        }
        getChatDao().addAll(targetId, draftIds);
    }
}
