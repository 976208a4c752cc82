/*
 * Rewrites a group conversation's stored records from a set of ranked entries. execute builds one
 * record per entry, merging with any existing record fetched by id, and writes the list through
 * ChatMessageService for the current user. It then calls notifyId, syncEntry, resetReadCursors and
 * removeIndexedMessages with the conversation id and the entries' id set.
 */
package com.lanvevo.core.protocol.im.client.handler.message.receive.task;

import com.google.common.collect.ImmutableSet;
import com.lanvevo.chat.message.convert.GroupMessageConverter;
import com.lanvevo.chat.cache.ChatMessageService;
import com.lanvevo.chat.message.manager.MessageManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.call.history.CallRecordDetail;
import com.alsara.corefeatures.ranking.RankedEntry;
import com.alsara.lib.behind.client.ids.ModelIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DeleteConversationTask extends ChatTask {

    public DeleteConversationTask(long conversationId, Set<RankedEntry> members) {
        super(conversationId, members);
    }

    public void execute() {
        GroupChatManager groupManager = GroupChatManager.getInstance();
        long conversationId = getConversationId();
        Set<RankedEntry> members = getMembers();
        // Built once and reused for the last two calls; buildChatItems builds its own id set for
        // the lookup.
        ImmutableSet<Long> messageIds = ModelIds.toIdSet(members);
        List<CallRecordDetail> chatItems = buildChatItems(conversationId, members);
        // Records are written before the group manager and local store steps, so those steps run
        // on the updated records.
        getSyncApi().updateMessages(getCurrentUserId(), conversationId, chatItems);
        groupManager.notifyId(conversationId);
        getLocalStore().syncEntry(conversationId);
        groupManager.resetReadCursors(conversationId, messageIds);
        groupManager.removeIndexedMessages(conversationId, messageIds);
    }

    private List<CallRecordDetail> buildChatItems(long conversationId, Set<RankedEntry> members) {
        List<CallRecordDetail> list = new ArrayList<>();
        // The lookup map is built from the entries' id set but read with getRecallId. An entry
        // with no record there goes through fromNotify, and one with a record goes through
        // fromNotifyWithPrevious. The output has one item per entry in the set's iteration order,
        // and an empty set still yields an empty list that is written.
        Map<Long, CallRecordDetail> deals = getSyncApi().getByIds(getCurrentUserId(), conversationId,
                ModelIds.toIdSet(members));
        for (RankedEntry member : members) {
            CallRecordDetail detail = deals.get(member.getRecallId());
            list.add(detail == null ? GroupMessageConverter.fromNotify(member) :
                    GroupMessageConverter.fromNotifyWithPrevious(member, detail)
            );
        }
        return list;
    }

    private ChatMessageService getSyncApi() {
        return ChatMessageService.getInstance();
    }

    private MessageManager getLocalStore() {
        return MessageManager.getInstance();
    }

    private long getCurrentUserId() {
        return ChatHistoryStore.getInstance().getUserId();
    }

}
