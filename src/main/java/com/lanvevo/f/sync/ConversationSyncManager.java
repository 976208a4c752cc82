/*
 * Collects chat, member and room ids from sync replies and lists, joins them into comma-separated
 * strings, and starts remote fetches for them. Plain ids go out through fetchDefault as a
 * CertInfoRequest, and room ids go out through fetchFromRemoteDefault as a RoomCertTask, both with
 * NoOpListener. Both dispatch helpers drop the trailing comma and send nothing for an empty
 * string. Fetched info is stored in UserProfileCache, and the single optional SyncListener is told
 * which ids changed.
 */
package com.lanvevo.f.sync;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.core.data.model.contact.LabelRow;
import com.lanvevo.chat.store.UserProfileCache;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.core.net.api.impl.request.user.CertInfoRequest;
import com.lanvevo.f.room.task.RoomCertTask;
import com.lanvevo.f.o.a.c.c.a.updates.SyncBatch;
import com.lanvevo.f.o.a.c.c.a.updates.SyncCursor;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.GroupChatList;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.MemberGroup;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;
import com.lanvevo.chat.room.model.ChatRoomMarker;
import com.lanvevo.chat.room.model.ChatRoomOptions;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.base.BaseEntity;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.items.sequenced.SequencedItem;
import com.alsara.corefeatures.userentry.UserEntry.UserLike;
import com.alsara.lib.behind.client.datamodel.GroupCertificationInfo;
import com.alsara.lib.behind.client.datamodel.UserCertificationInfo;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.util.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationSyncManager extends ClockBase {

    /**
     * Null until setListener is called; each notification checks it first, so saves work without a
     * listener.
     */
    private SyncListener listener;

    private static class InstanceHolder {
        private static final ConversationSyncManager INSTANCE = new ConversationSyncManager();
    }

    private ConversationSyncManager() {
    }

    public static ConversationSyncManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 保存会话信息
     */
    public void saveConversation(long chatId, GroupCertificationInfo entry) {
        UserProfileCache.getInstance().putUserInfo(chatId, entry);
    }

    /**
     * 批量保存会话信息
     */
    public void saveConversations(List<GroupCertificationInfo> entries) {
        // Joins the group ids and drops the trailing comma, for example groups 3 and 8 give "3,8";
        // an empty list gives "", which is still passed to the listener.
        StringBuilder stringBuilder = new StringBuilder();
        for (GroupCertificationInfo info : entries) {
            saveConversation(info.getGroupId(), info);
            stringBuilder.append(info.getGroupId());
            stringBuilder.append(",");

        }
        String result = stringBuilder.toString();
        if (result.length() > 0) {
            result = result.substring(0, result.length() - 1);
        }
        if (listener != null) {
            listener.onIdsChanged(result);
        }
    }

    /**
     * 读取会话信息
     */
    public GroupCertificationInfo loadConversation(long chatId) {
        return UserProfileCache.getInstance().getUserInfo(chatId);
    }

    /**
     * 单会话信息拉取Task
     */
    public Task fetchDefault(String chatId) {
        // Uses NoOpListener, so callers in this class ignore the reply and only start the request.
        return fetchBySession(NoOpListener.getInstance(), chatId);
    }


    public Task fetchBySession(MessageListener listener, String chatId) {
        return new CertInfoRequest(listener, chatId).buildRequest();
    }

    public GroupCertificationInfo loadCurrent() {
        // Looks up info for the current user id taken from ChatHistoryStore.
        return loadConversation(ChatHistoryStore.getInstance().getUserId());
    }


    public void syncFromResponse(UpdateSnapshot resp) {
        Optional<SyncCursor> items = resp.getSyncCursor();
        // A header in the reply triggers a separate fetch of the current user's own info, apart
        // from the batched ids.
        if (resp.getHeader().isPresent()) {
            fetchDefault(String.valueOf(ChatHistoryStore.getInstance().getUserId()));
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (items.isPresent()) {
            // The cursor's item list is read with get(), so a cursor that is present must carry
            // items.
            List<ChatDetail> chatDetails = items.get().getItems().get();
            for (int i = 0; i < chatDetails.size(); i++) {
                ChatDetail chatDetail = chatDetails.get(i);
                stringBuilder.append(chatDetail.getChatId());
                stringBuilder.append(",");
            }
        }

        // Only sequences of private chats are added, and they go into the same builder as the chat
        // ids, so both are fetched in one CertInfoRequest.
        if (resp.getUpdate() != null) {
            Optional<MemberGroup> memberGroupOptional = resp.getUpdate().getMemberGroup();
            if (memberGroupOptional.isPresent()) {
                List<GroupChatList> groupChatLists = memberGroupOptional.get().getGroups();
                for (int i = 0; i < groupChatLists.size(); i++) {
                    GroupChatList groupChatList = groupChatLists.get(i);
                    List<PrivateChatMessage> privateChatMessages = groupChatList.getMessages();
                    for (int k=0; k<privateChatMessages.size(); k++) {
                        PrivateChatMessage privateChatMessage = privateChatMessages.get(k);
                        if (privateChatMessage.getChatType().equals(ChatType.PRIVATE_CHAT)) {
                            stringBuilder.append(privateChatMessage.getChatSeq());
                            stringBuilder.append(",");
                        }
                    }
                }
            }
        }

        // Plain ids are sent before room ids; room ids come only from the entries added to the
        // batch and go out through RoomCertTask.
        dispatchIds(stringBuilder);
        StringBuilder roomIdBuilder = new StringBuilder();
        Optional<SyncBatch> batch = resp.getBatch();
        if (batch.isPresent()) {
            if (batch.get().getAdded().isPresent()) {
                ImmutableList<ChatRoomOptions> chatRoomOptions = batch.get().getAdded().get();
                for (ChatRoomOptions options : chatRoomOptions) {
                    roomIdBuilder.append(options.getEntityId());
                    roomIdBuilder.append(",");
                }
            }
        }
        dispatchAlternate(roomIdBuilder);
    }

    public void notifyItemIds(List<UserLike> entries) {
        StringBuilder stringBuilder = new StringBuilder();
        for (UserLike data : entries) {
            // Each entry is cast to IdHolder, so every element passed in must implement it.
            stringBuilder.append(((IdHolder) data).getId());
            stringBuilder.append(",");
        }
        dispatchIds(stringBuilder);
    }

      public  void saveEntries(ImmutableList<LabelRow> items) {
        StringBuilder stringBuilder = new StringBuilder();
        for (LabelRow data : items) {
            stringBuilder.append(data.getContactId());
            stringBuilder.append(",");
        }
        dispatchIds(stringBuilder);
    }

    public void reset(){

    }


    /**
     * Each id adds a trailing comma, which is cut off here, for example "12,3," becomes "12,3"; an
     * empty builder sends no request.
     */
    private void dispatchIds(StringBuilder stringBuilder) {
        String alternateResult = stringBuilder.toString();
        if (alternateResult.length() > 1) {
            alternateResult = alternateResult.substring(0, alternateResult.length() - 1);
        }

        if (alternateResult != null && !alternateResult.isEmpty()) {
            fetchDefault(alternateResult) ;
        }
    }


    /**
     * 大会话信息拉取Task
     */
    public Task fetchFromRemoteDefault(String sessionId) {
        // Sends the comma-separated room ids with NoOpListener, so the reply is handled elsewhere.
        return new RoomCertTask(NoOpListener.getInstance(), sessionId).send();
    }

    public void notifyIdsFromList(List<SequencedItem> items) {
        StringBuilder stringBuilder = new StringBuilder();
        for (IdHolder ses : items) {
            stringBuilder.append(ses.getId());
            stringBuilder.append(",");
        }
        dispatchIds(stringBuilder);
    }

    public void saveEntry(long sesId, UserCertificationInfo entry) {
        // Stores the entry and then passes its id as a string to the listener.
        UserProfileCache.getInstance().putGroupInfo(sesId, entry);
        if (listener != null) {
            listener.onEntryChanged(String.valueOf(sesId));
        }
    }

    public UserCertificationInfo loadEntry(long sesId) {
        return UserProfileCache.getInstance().getGroupInfo(sesId);
    }

    public void saveDeltas(List<ChatRoomMarker> detailList) {
        StringBuilder stringBuilder = new StringBuilder();
        // Deduplicates members by id across all markers; the first member seen with a given id is
        // kept.
        Map<Long, SequencedItem> tagMap = new HashMap<>();
        for (ChatRoomMarker chatDetail : detailList) {
            // Every marker is cast to BaseEntity for its id, and only ChatRoomOptions add members.
            stringBuilder.append(((BaseEntity) chatDetail).getEntityId());
            if (chatDetail instanceof ChatRoomOptions) {
                mergeInto(tagMap, (ChatRoomOptions) chatDetail);
            }
            stringBuilder.append(",");
        }

        // Member ids are fetched through CertInfoRequest before the room ids are sent through
        // RoomCertTask.
        if (!tagMap.isEmpty()) {
            List<SequencedItem> objIds = new ArrayList<>();
            objIds.addAll(tagMap.values());
            notifyIdsFromList(objIds);
        }

        dispatchAlternate(stringBuilder);
    }

    private void mergeInto(Map<Long, SequencedItem> tagMap, ChatRoomOptions detail) {
        // Markers without a member list add nothing.
        if (tagMap != null && detail.getMembers().isPresent()) {
            List<SequencedItem> objects = detail.getMembers().get();
            for (int i = 0; i < objects.size(); i++) {
                SequencedItem object = objects.get(i);
                if (!tagMap.containsKey(object.getId())) {
                    tagMap.put(object.getId(), object);
                }
            }
        }
    }

    public void saveEntries(List<UserCertificationInfo> infos) {
        // Each entry is stored under its own uid, and the listener is notified once per entry.
        for (UserCertificationInfo conversation : infos) {
            saveEntry(conversation.getUid(), conversation);
        }
    }

    /**
     * Same trimming as dispatchIds, but the result goes to RoomCertTask instead of
     * CertInfoRequest.
     */
    private void dispatchAlternate(StringBuilder stringBuilder) {
        String result = stringBuilder.toString();
        if (result.length() > 1) {
            result = result.substring(0, result.length() - 1);
        }
        if (result != null && !result.isEmpty()) {
            fetchFromRemoteDefault(result);
        }
    }

    /**
     * 批量SessionIds拉取Task
     * @param listener messageListener
     * @param notFetchedIds Ids
     * @return Task
     */
    public Task fetchFromRemote(MessageListener listener, String notFetchedIds) {
        return new RoomCertTask(listener, notFetchedIds).send();
    }

    public void restoreFromStorage() {
        // The stored strings are passed on unchanged as id lists; a null or empty string skips
        // that fetch.
        String ids = UserProfileCache.getInstance().getUserToken();
        if (ids != null && !ids.isEmpty()) {
            fetchDefault(ids);
        }

        String sesIds = UserProfileCache.getInstance().getSessionToken();
        if (sesIds != null && !sesIds.isEmpty()) {
            fetchFromRemoteDefault(sesIds);
        }
    }

   /**
    * Only one listener is kept, and a new one replaces the previous one.
    */
   public void setListener(SyncListener listener) {
        this.listener = listener;
    }

   public void clearListener() {
        listener = null;
    }

   /**
    * Callbacks get ids as strings, either a comma-joined list or a single id.
    */
   public  interface SyncListener {
        /**
         * 有新ID了
         * @param ids 新Ids
         */
        void onIdsChanged(String ids);

        /**
         * SessionProfile变了
         */
        void onEntryChanged(String sessionId);
    }

}
