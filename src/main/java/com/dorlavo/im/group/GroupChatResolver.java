/*
 * Finds, within one sync snapshot, the records that belong to a given conversation and the kind of
 * group change that touches a given id. findGroupChats locates the conversation-listing entry
 * whose type and id match the context, turns that entry's items into an id set, and loads those
 * ids through the facade for that chat type. getChangeType checks the snapshot's change batches,
 * then the batch's added room options, then its room details, and reports the first kind that
 * matches. The resolver holds no state beyond its single lazily built instance.
 */
package com.dorlavo.im.group;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.chat.room.ChatRoomDetail;
import com.lanvevo.chat.room.model.ChatRoomOptions;
import com.lanvevo.f.o.a.c.c.a.updates.SyncBatch;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ConversationListing;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.UnreadSummary;
import com.alsara.corefeatures.changes.SyncResponse;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.ids.ModelIds;

import java.util.List;

public class GroupChatResolver {

    private static GroupChatResolver instance = null;

    /**
     * The first call builds the instance and later calls return that same one; the private
     * constructor stops other code from making more.
     */
    public static GroupChatResolver getInstance() {
        if (instance == null) {
            instance = new GroupChatResolver();
        }
        return instance;
    }

    private GroupChatResolver() {
    }

    /**
     * Returns null in these cases: the snapshot has no update, the listing is absent or empty, no
     * entry matches both contextType and contextId, or the type is not one of the three handled
     * kinds. Only the first matching entry is used.
     */
    public List<? extends ChatMessage> findGroupChats(UpdateSnapshot snapshot,
                                                      ChatType contextType, long contextId) {

        if (snapshot.getUpdate() == null || snapshot.getUpdate().getConversationListing() == null)
            return null;
        ConversationListing conversationListing = snapshot.getUpdate().getConversationListing().orNull();
        if (conversationListing == null)
            return null;

        List<UnreadSummary> listings = conversationListing.getListings();
        if (listings == null)
            return null;
        if (listings.isEmpty())
            return null;

        for (int i = 0; i < listings.size(); i++) {
            UnreadSummary element = listings.get(i);
            // Both the enum and the long id must match, so an entry with the same id under another
            // chat type is skipped.
            if (element.getUser() == contextType && element.getUserId() == contextId) {
                ImmutableSet<Long> ids = ModelIds.toIdSet(element.getItems());
                switch (contextType) {
                    case PRIVATE_CHAT:
                        return (ChatMessageFacade.getInstance()).listIdsByIds(contextId, ids);
                    case GROUP_CHAT:
                        return (ChatFacade.getInstance()).listChatsByIds(contextId, ids);
                    case SECURED_PRIVATE_CHAT:
                        return (SecuredChatFacade.getInstance()).listMessagesByIds(contextId, ids);
                    default:
                        break;
                }
                // Reached only for an unhandled chat type. The scan stops here instead of looking
                // for a later entry, so the result is null.
                break;
            }
        }
        return null;
    }


    /**
     * The first hit wins, in fixed order. A batch whose start revision equals id gives
     * MEMBER_CHANGE, an added room option with that id gives INFO_CHANGE, and a room detail with
     * that room id gives FETCH_MODLE. Otherwise the result is UNKNOWN. For example, an id found in
     * both the batches and the messages yields MEMBER_CHANGE.
     */
    public GroupChangeType getChangeType(UpdateSnapshot snapshot, long id) {
        List<SyncResponse.ChangeBatch> changeBatches = snapshot.getChanges().or(ImmutableList.<SyncResponse.ChangeBatch>of());
        if (!changeBatches.isEmpty()) {
            for (SyncResponse.ChangeBatch changeBatch : changeBatches) {
                if (changeBatch.getStartRevision() == id) {
                    return GroupChangeType.MEMBER_CHANGE;
                }
            }
        }

        Optional<SyncBatch> batch = snapshot.getBatch();
        if (batch.isPresent()) {
            Optional<ImmutableList<ChatRoomOptions>> added = batch.get().getAdded();
            if (added.isPresent() && !added.get().isEmpty()) {
                ImmutableList<ChatRoomOptions> chatRoomOptions = added.get();
                for (int i = 0; i < chatRoomOptions.size(); i++) {
                    if (chatRoomOptions.get(i).getId() == id) {
                        return GroupChangeType.INFO_CHANGE;
                    }
                }
            }
        }

        List<ChatRoomDetail> messages = snapshot.getMessages();
        if (messages != null && !messages.isEmpty()) {
            for (int i = 0; i < messages.size(); i++) {
                ChatRoomDetail detail = messages.get(i);
                if (detail != null && detail.getRoom() != null && detail.getRoom().getId() == id) {
                    return GroupChangeType.FETCH_MODLE;
                }
            }
        }
        return GroupChangeType.UNKNOWN;
    }

    /**
     * Each constant carries an int code. from maps a code back to its constant and toString prints
     * the code: for example, from(2) is MEMBER_CHANGE, and its toString is "2". An unmatched code
     * such as 7 falls back to UNKNOWN.
     */
    public enum GroupChangeType {
        UNKNOWN(-1),
        INFO_CHANGE(0),//群聊信息变更
        FETCH_MODLE(1),//拉取群详情信息
        MEMBER_CHANGE(2); //成员关系变化
        private final int value;

        GroupChangeType(int value) {
            this.value = value;
        }

        public static GroupChangeType from(int value) {
            GroupChangeType[] types = values();
            int length = types.length;

            GroupChangeType result;
            for (int i = 0; i < length; ++i) {
                result = types[i];
                if (result.getValue() == value) {
                    return result;
                }
            }

            result = UNKNOWN;
            return result;
        }

        public int getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            return Integer.toString(this.getValue());
        }
    }

}
