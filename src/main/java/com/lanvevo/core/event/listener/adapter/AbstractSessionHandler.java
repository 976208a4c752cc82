/*
 * Turns each packet delivered through the visit methods of ChatAdapter and ChatPacketHandler into
 * calls on named hooks, each of which is empty here. A visit is either empty, calls one hook, or
 * calls several hooks one after another with the same object, in the order written. A subclass
 * that overrides more than one of those hooks therefore sees the calls in that order. Live and
 * cached deliveries of the same batch types come through separate visit and visitCached methods,
 * so they can reach different hooks. The class declares no fields, so the hooks share no state
 * through it.
 */
package com.lanvevo.core.event.listener.adapter;

import com.alsara.corefeatures.chat.message2.BaseError;
import com.alsara.corefeatures.chat.message2.ListResult;
import com.alsara.corefeatures.chat.message2.ResponseOutcome;
import com.alsara.corefeatures.messages.ChatEvent;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.lib.behind.client.api.message.data.response.AddressMessage;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.data.response.ConfigMessage;
import com.alsara.lib.behind.client.api.message.data.response.ItemListMessage;
import com.alsara.lib.behind.client.api.message.data.response.ItemMessage;
import com.alsara.lib.behind.client.api.message.data.response.LongListMessage;
import com.alsara.lib.behind.client.api.message.data.response.ModelMessage;
import com.alsara.lib.behind.client.api.message.data.response.NamedMessage;
import com.alsara.lib.behind.client.api.message.data.response.ReportMessage;
import com.alsara.lib.behind.client.api.message.data.response.ServerMessage;
import com.alsara.lib.behind.client.datamodel.d.a.Command;
import com.alsara.lib.behind.client.datamodel.enums.ResponseCode;
import com.alsara.lib.behind.client.q.f.model.BaseRequest;
import com.alsara.lib.behind.client.q.f.model.Credential;
import com.alsara.lib.behind.client.q.f.model.SessionInfo;
import com.alsara.lib.behind.client.q.f.model.packet.Envelope;
import com.lanvevo.app.MemberBatch;
import com.lanvevo.core.protocol.response.chat.secured.result.message.ChatItemResponse;
import com.lanvevo.core.protocol.response.chat.secured.result.message.DestructStateResponse;
import com.lanvevo.core.protocol.response.chat.secured.result.message.RoomCreatedResponse;
import com.lanvevo.core.protocol.response.user.query.result.pin.PinStateResponse;
import com.lanvevo.app.MessageBatch;
import com.lanvevo.chat.session.SessionBundle;
import com.lanvevo.client.event.model.ConversationInfo;
import com.lanvevo.client.service.api.remote.call.response.chat.ChannelInfo;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatEntryList;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatHistoryModel;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatPreferences;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatStatusModel;
import com.lanvevo.client.service.api.remote.call.response.chat.ItemList;
import com.lanvevo.client.service.api.remote.call.response.chat.MessageReader;
import com.lanvevo.client.service.api.remote.call.response.contact.ActionBinding;
import com.lanvevo.client.service.api.remote.call.response.contact.ChatList;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactDetailHolder;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile;
import com.lanvevo.client.service.api.remote.call.response.contact.SearchResults;
import com.lanvevo.client.service.api.remote.call.response.room.ParticipantList;
import com.lanvevo.client.service.api.remote.call.response.room.RoomDetailModel;
import com.lanvevo.f.o.a.b.b.a.holder.ConversationDetail;
import com.lanvevo.f.o.a.b.b.a.holder.AgHolder;
import com.lanvevo.core.protocol.packet.common.model.entity.binding.FieldBinding;
import com.lanvevo.f.o.a.b.b.a.holder.TextForm;
import com.lanvevo.f.o.a.b.b.a.holder.TargetRef;
import com.lanvevo.f.o.a.b.b.a.holder.SourceRef;
import com.lanvevo.core.protocol.packet.common.model.entity.binding.LinkBinding;
import com.lanvevo.core.protocol.packet.common.model.entity.binding.NameBinding;
import com.lanvevo.f.o.a.b.b.a.holder.ListPager;
import com.lanvevo.f.o.a.b.b.a.holder.StickerBinding;
import com.lanvevo.f.o.a.c.c.model.chat.ChatTarget;
import com.lanvevo.f.o.a.b.b.a.c.ChatHolder;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatContactList;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatGroupList;
import com.lanvevo.f.o.a.b.b.a.c.b.ChatMemberHolder;
import com.lanvevo.f.o.a.b.b.a.c.b.ChatSourceHolder;
import com.lanvevo.f.o.a.b.b.a.d.ContactApplyHolder;
import com.lanvevo.f.o.a.b.b.a.d.ContactRequestHolder;
import com.lanvevo.f.o.a.b.b.a.d.ContactSearchHolder;
import com.lanvevo.f.o.a.b.b.a.d.ContactUserMapHolder;
import com.lanvevo.f.o.a.b.b.a.holder.ListBinding;
import com.lanvevo.f.o.a.b.b.a.holder.UserBinding;
import com.lanvevo.f.o.a.b.b.a.holder.ViewBinding;
import com.lanvevo.f.o.a.b.b.a.state.ChatRoomState;
import com.lanvevo.f.o.a.b.b.a.state.ChatSessionState;
import com.lanvevo.f.o.a.b.b.a.state.DraftContent;
import com.lanvevo.f.o.a.b.b.a.state.FileHolder;
import com.lanvevo.f.o.a.b.b.a.state.ItemSource;
import com.lanvevo.f.o.a.b.b.a.state.KeyHolder;
import com.lanvevo.f.o.a.b.b.a.state.MemberLists;
import com.lanvevo.f.o.a.b.b.a.state.PrefHolder;
import com.lanvevo.f.o.a.b.b.a.state.RangeInfo;
import com.lanvevo.f.o.a.b.b.a.state.ReferenceHolder;
import com.lanvevo.f.o.a.b.b.a.state.ResultHolder;
import com.lanvevo.f.o.a.b.b.a.state.RoomHolder;
import com.lanvevo.f.o.a.b.b.a.state.SelectionHolder;
import com.lanvevo.f.o.a.c.c.a.batches.ProfileBatch;
import com.lanvevo.f.o.a.c.c.a.groups.GroupSnapshot;
import com.lanvevo.f.o.a.c.c.a.result.ResultProvider;
import com.lanvevo.f.o.a.c.c.a.result.TaskRecord;
import com.lanvevo.f.o.a.c.c.a.states.StateSnapshot;
import com.lanvevo.f.o.a.c.c.a.tags.TagRecord;
import com.lanvevo.f.o.a.c.c.a.updates.CursorPage;
import com.lanvevo.f.o.a.c.c.a.updates.NamedEntries;
import com.lanvevo.f.o.a.c.c.a.updates.SyncCursor;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.lanvevo.f.o.a.c.c.model.chat.ChatEventRecord;
import com.lanvevo.f.o.a.c.c.model.chat.ChatGroupListing;
import com.lanvevo.f.o.a.c.c.model.chat.ChatItem;
import com.lanvevo.f.o.a.c.c.model.chat.ChatKey;
import com.lanvevo.f.o.a.c.c.model.chat.ChatMemberMap;
import com.lanvevo.f.o.a.c.c.model.chat.ChatNotification;
import com.lanvevo.f.o.a.c.c.model.chat.ChatRecord;
import com.lanvevo.f.o.a.c.c.model.chat.ChatSummary;
import com.lanvevo.f.o.a.c.c.model.chat.ChatTimestamps;
import com.lanvevo.feature.online.api.business.bean.response.report.StatsHolder;
import com.lanvevo.feature.online.api.business.bean.response.report.SummaryHolder;
import com.lanvevo.feature.online.api.business.bean.response.stats.ProfileState;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.alsara.corefeatures.messages.adapters.ChatAdapter;
import com.lanvevo.core.protocol.model.push.group.dto.state.GroupStateMessageItem;

/**
 * Chat packet listener that hands each packet to a hook doing nothing by default, so a listener
 * overrides only the hooks it needs. Packets without a hook are ignored.
 */
public abstract class AbstractSessionHandler extends ChatAdapter implements ChatPacketHandler {

    /**
     * Calls onConversationEvent before onLoginStatusChanged with the same info, so a subclass
     * overriding both sees them in this order for every packet.
     */
    @Override
    public void visit(ConversationInfo info) {
        onConversationEvent(info);
        onLoginStatusChanged(info);
    }

    /**
     * Live message batches reach no hook; a subclass that needs them overrides this visit itself.
     */
    @Override
    public void visit(MessageBatch batch) {
    }

    @Override
    public void visit(SessionBundle bundle) {
    }

    /**
     * A live MemberBatch goes to onMessagesFetched, while a cached one comes through visitCached
     * and goes to onForwardMessagesFetched, so a subclass can tell the two sources apart.
     */
    @Override
    public void visit(MemberBatch batch) {
        onMessagesFetched(batch);
    }

    @Override
    public void visit(ChatContactList list) {
    }

    @Override
    public void visit(ChatGroupList list) {
    }

    @Override
    public void visit(ChatHolder holder) {
    }

    @Override
    public void visit(ChatSourceHolder holder) {
    }

    @Override
    public void visit(ChatMemberHolder holder) {
    }

    @Override
    public void visit(ContactApplyHolder holder) {
    }

    @Override
    public void visit(ContactSearchHolder holder) {
    }

    /**
     * The user map is the only contact holder that reaches a hook; the apply, search and request
     * holders stop at their empty visits.
     */
    @Override
    public void visit(ContactUserMapHolder holder) {
        onContactUserMapReceived(holder);
    }

    @Override
    public void visit(ContactRequestHolder holder) {
    }

    /**
     * One pager feeds two hooks, onGroupChanged first and onMemberUpdate second, both with the
     * same object.
     */
    @Override
    public void visit(ListPager pager) {
        onGroupChanged(pager);
        onMemberUpdate(pager);
    }

    @Override
    public void visit(TextForm form) {
    }

    @Override
    public void visit(LinkBinding binding) {
    }

    @Override
    public void visit(ListBinding binding) {
    }

    @Override
    public void visit(SourceRef ref) {
    }

    @Override
    public void visit(TargetRef ref) {
    }

    @Override
    public void visit(ViewBinding binding) {
    }

    @Override
    public void visit(StickerBinding binding) {
    }

    @Override
    public void visit(ConversationDetail detail) {
    }

    @Override
    public void visit(FieldBinding binding) {
    }

    @Override
    public void visit(NameBinding binding) {
    }

    @Override
    public void visit(UserBinding binding) {
    }

    @Override
    public void visit(AgHolder holder) {
    }

    @Override
    public void visit(RoomHolder holder) {
    }

    @Override
    public void visit(FileHolder holder) {
    }

    @Override
    public void visit(ChatSessionState state) {
    }

    /**
     * The source reaches onForceRefresh first and onUserInfoChanged second.
     */
    @Override
    public void visit(ItemSource source) {
        onForceRefresh(source);
        onUserInfoChanged(source);
    }

    @Override
    public void visit(PrefHolder holder) {
    }

    /**
     * The holder is passed only to onInfoUpdated.
     */
    @Override
    public void visit(SelectionHolder holder) {
        onInfoUpdated(holder);
    }

    @Override
    public void visit(ResultHolder holder) {
    }

    @Override
    public void visit(KeyHolder holder) {
    }

    @Override
    public void visit(MemberLists lists) {
    }

    @Override
    public void visit(RangeInfo range) {
    }

    @Override
    public void visit(ChatRoomState state) {
    }

    /**
     * Fully qualified because a second NotificationSettings type, from the remote call response
     * package, has its own visit overload further down, and the two simple names would clash as
     * imports.
     */
    @Override
    public void visit(com.lanvevo.f.o.a.b.b.a.state.NotificationSettings settings) {
    }

    @Override
    public void visit(DraftContent content) {
    }

    @Override
    public void visit(ReferenceHolder holder) {
    }

    @Override
    public void visit(ProfileState state) {
    }

    @Override
    public void visit(SummaryHolder holder) {
    }

    @Override
    public void visit(StatsHolder holder) {
    }

    @Override
    public void visit(RoomDetailModel model) {
    }

    @Override
    public void visit(ParticipantList list) {
    }

    /**
     * The same history model goes to onChatHistoryResponse and then to onChatRoomDataReceived.
     */
    @Override
    public void visit(ChatHistoryModel model) {
        onChatHistoryResponse(model);
        onChatRoomDataReceived(model);
    }

    @Override
    public void visit(ChatPreferences preferences) {
    }

    @Override
    public void visit(ChatEntryList list) {
    }

    @Override
    public void visit(ChatStatusModel model) {
    }

    @Override
    public void visit(ItemList list) {
    }

    @Override
    public void visit(ChannelInfo info) {
    }

    @Override
    public void visit(MessageReader reader) {
    }

    /**
     * The other NotificationSettings type, qualified for the same name clash as the state-package
     * one above.
     */
    @Override
    public void visit(com.lanvevo.client.service.api.remote.call.response.chat.NotificationSettings settings) {
    }

    @Override
    public void visit(ActionBinding binding) {
    }

    @Override
    public void visit(SearchResults results) {
    }

    @Override
    public void visit(ContactProfile profile) {
    }

    @Override
    public void visit(ContactDetailHolder holder) {
    }

    /**
     * The chat list is passed unchanged to onChatListUpdated.
     */
    @Override
    public void visit(ChatList list) {
        onChatListUpdated(list);
    }

    @Override
    public void visit(ChatRecord record) {
    }

    @Override
    public void visit(ChatTimestamps timestamps) {
    }

    @Override
    public void visit(ChatItem item) {
    }

    @Override
    public void visit(ChatTarget target) {
    }

    /**
     * One notification fans out to three hooks in order: onGroupChat, onSecuredChatAccepted,
     * onUnreadEvent. A subclass overriding only one of them still has the others called, as
     * no-ops.
     */
    @Override
    public void visit(ChatNotification notification) {
        onGroupChat(notification);
        onSecuredChatAccepted(notification);
        onUnreadEvent(notification);
    }

    @Override
    public void visit(ChatMemberMap map) {
    }

    @Override
    public void visit(ChatGroupListing listing) {
    }

    /**
     * The record is passed unchanged to onChatEventRecord.
     */
    @Override
    public void visit(ChatEventRecord record) {
        onChatEventRecord(record);
    }

    @Override
    public void visit(ChatSummary summary) {
    }

    /**
     * The key goes to onPrivateChatEvent first and onSecuredChatStarted second.
     */
    @Override
    public void visit(ChatKey key) {
        onPrivateChatEvent(key);
        onSecuredChatStarted(key);
    }

    /**
     * The snapshot is handed to four hooks in turn. Because each receives the same object, any
     * change an earlier hook makes to it is seen by the later ones.
     */
    @Override
    public void visit(GroupSnapshot snapshot) {
        onGroupMembers(snapshot);
        onGroupMembersReceived(snapshot);
        onMemberList(snapshot);
        onMemberListUpdated(snapshot);
    }

    @Override
    public void visit(TagRecord record) {
    }

    @Override
    public void visit(ProfileBatch batch) {
    }

    /**
     * The snapshot reaches onChatStateEvent, onStateSnapshot and onStatusEvent, in that order.
     */
    @Override
    public void visit(StateSnapshot snapshot) {
        onChatStateEvent(snapshot);
        onStateSnapshot(snapshot);
        onStatusEvent(snapshot);
    }

    /**
     * The page is passed unchanged to onUpdatesReceived.
     */
    @Override
    public void visit(CursorPage page) {
        onUpdatesReceived(page);
    }

    /**
     * The cursor reaches four hooks in turn, from onCursorUpdate to onSecuredChanged, all with the
     * same object.
     */
    @Override
    public void visit(SyncCursor cursor) {
        onCursorUpdate(cursor);
        onSessionUpdate(cursor);
        onSyncCursor(cursor);
        onSecuredChanged(cursor);
    }

    /**
     * The widest fan-out: nine hooks run in the written order, from onGroupSync to
     * onHistoryLoaded. Reordering these calls changes the order in which subclass overrides run
     * for each snapshot.
     */
    @Override
    public void visit(UpdateSnapshot snapshot) {
        onGroupSync(snapshot);
        onGroupUpdate(snapshot);
        onMessageEventReceived(snapshot);
        onReadStatusUpdated(snapshot);
        onRoomInfo(snapshot);
        onUpdate(snapshot);
        onUpdateReceived(snapshot);
        onUpdateSnapshot(snapshot);
        onHistoryLoaded(snapshot);
    }

    @Override
    public void visit(NamedEntries entries) {
    }

    @Override
    public void visit(ResultProvider provider) {
    }

    @Override
    public void visit(TaskRecord record) {
    }

    /**
     * Cached message batches and session bundles reach no hook, unlike the cached MemberBatch.
     */
    @Override
    public void visitCached(MessageBatch batch) {
    }

    @Override
    public void visitCached(SessionBundle bundle) {
    }

    /**
     * A cached member batch goes to onForwardMessagesFetched, never to onMessagesFetched, which
     * only the live visit calls.
     */
    @Override
    public void visitCached(MemberBatch batch) {
        onForwardMessagesFetched(batch);
    }

    @Override
    public void visitCached(ChatContactList list) {
    }

    @Override
    public void visitCached(ChatGroupList list) {
    }

    /**
     * Connection changes do nothing here; a subclass overrides onConnect or onDisconnect directly.
     */
    @Override
    public void onConnect() {
    }

    @Override
    public void onDisconnect() {
    }

    /**
     * The event goes to onChatEvent, then to the onEvent overload taking ChatEvent. The overload
     * is chosen by the parameter's static type, so the ResponseOutcome overload is not called
     * here.
     */
    @Override
    public void visit(ChatEvent event) {
        onChatEvent(event);
        onEvent(event);
    }

    /**
     * Calls onEvent(ResponseOutcome), a separate overload from the ChatEvent one, so overriding
     * one does not catch the other.
     */
    @Override
    public void visit(ResponseOutcome event) {
        onEvent(event);
    }

    /**
     * BaseError and ChatMessage both go to hooks named onMessage, chosen by parameter type. A
     * subclass must override each overload it wants.
     */
    @Override
    public void visit(BaseError event) {
        onMessage(event);
    }

    @Override
    public void visit(ChatMessage event) {
        onMessage(event);
    }

    /**
     * The response code is passed unchanged to onResponseCode.
     */
    @Override
    public void onRecordUpdated(ResponseCode cmd) {
        onResponseCode(cmd);
    }

    /**
     * The paused message is handed to onTaskResult.
     */
    @Override
    public void onPause(NamedMessage message) {
        onTaskResult(message);
    }

    /**
     * The request is forwarded to onSessionEvent.
     */
    @Override
    public void onRequest(BaseRequest request) {
        onSessionEvent(request);
    }

    /**
     * The hooks from here on have empty bodies, so any packet a subclass does not handle ends with
     * no effect. Overloaded names such as onEvent and onMessage are told apart only by parameter
     * type.
     */
    public void onChatEvent(ChatEvent event) {
    }

    public void onChatEventRecord(ChatEventRecord record) {
    }

    public void onChatHistoryResponse(ChatHistoryModel model) {
    }

    public void onChatListUpdated(ChatList list) {
    }

    public void onChatRoomDataReceived(ChatHistoryModel model) {
    }

    public void onChatStateEvent(StateSnapshot snapshot) {
    }

    public void onContactUserMapReceived(ContactUserMapHolder holder) {
    }

    /**
     * Runs before onLoginStatusChanged for each ConversationInfo.
     */
    public void onConversationEvent(ConversationInfo info) {
    }

    public void onLoginStatusChanged(ConversationInfo info) {
    }

    public void onCursorUpdate(SyncCursor cursor) {
    }

    /**
     * One of two onEvent overloads; visit(ResponseOutcome) calls this one and visit(ChatEvent)
     * calls the other.
     */
    public void onEvent(ResponseOutcome event) {
    }

    public void onEvent(ChatEvent event) {
    }

    public void onForceRefresh(ItemSource source) {
    }

    public void onGroupChat(ChatNotification notification) {
    }

    /**
     * First of the four GroupSnapshot hooks, ahead of onGroupMembersReceived, onMemberList and
     * onMemberListUpdated.
     */
    public void onGroupMembers(GroupSnapshot snapshot) {
    }

    public void onGroupMembersReceived(GroupSnapshot snapshot) {
    }

    public void onGroupChanged(ListPager pager) {
    }

    public void onMemberUpdate(ListPager pager) {
    }

    /**
     * First of the nine UpdateSnapshot hooks; onGroupUpdate runs right after it.
     */
    public void onGroupSync(UpdateSnapshot snapshot) {
    }

    public void onGroupUpdate(UpdateSnapshot snapshot) {
    }

    /** A group's state push; nothing posts it. */
    public void onGroupStateChanged(GroupStateMessageItem item) {
    }

    public void onInfoUpdated(SelectionHolder holder) {
    }

    public void onMemberList(GroupSnapshot snapshot) {
    }

    public void onMemberListUpdated(GroupSnapshot snapshot) {
    }

    /**
     * Receives the BaseError from its visit; the ChatMessage overload just below is separate.
     */
    public void onMessage(BaseError event) {
    }

    public void onMessage(ChatMessage event) {
    }

    public void onMessageEventReceived(UpdateSnapshot snapshot) {
    }

    public void onPrivateChatEvent(ChatKey key) {
    }

    public void onReadStatusUpdated(UpdateSnapshot snapshot) {
    }

    /**
     * Receives the code given to onRecordUpdated.
     */
    public void onResponseCode(ResponseCode cmd) {
    }

    public void onRoomInfo(UpdateSnapshot snapshot) {
    }

    public void onSecuredChatAccepted(ChatNotification notification) {
    }

    public void onSecuredChatStarted(ChatKey key) {
    }

    /**
     * Receives the request given to onRequest.
     */
    public void onSessionEvent(BaseRequest request) {
    }

    public void onSessionUpdate(SyncCursor cursor) {
    }

    public void onStateSnapshot(StateSnapshot snapshot) {
    }

    public void onStatusEvent(StateSnapshot snapshot) {
    }

    public void onSyncCursor(SyncCursor cursor) {
    }

    /**
     * Receives the message given to onPause.
     */
    public void onTaskResult(NamedMessage message) {
    }

    public void onUnreadEvent(ChatNotification notification) {
    }

    public void onUpdate(UpdateSnapshot snapshot) {
    }

    public void onUpdateReceived(UpdateSnapshot snapshot) {
    }

    public void onUpdateSnapshot(UpdateSnapshot snapshot) {
    }

    /**
     * Gets each CursorPage from its visit.
     */
    public void onUpdatesReceived(CursorPage page) {
    }

    /** The peers' changed details (contacts) from a sync. */
    public void onSecuredChanged(SyncCursor cursor) {
    }

    /** The sync result with the secured rooms' histories and changes. */
    public void onHistoryLoaded(UpdateSnapshot snapshot) {
    }

    /**
     * Gets live member batches only; cached ones take the visitCached path.
     */
    public void onMessagesFetched(MemberBatch batch) {
    }

    /** The secured messages held in the message cache. */
    public void onForwardMessagesFetched(MemberBatch batch) {
    }

    /**
     * Runs after onForceRefresh for the same ItemSource.
     */
    public void onUserInfoChanged(ItemSource source) {
    }

    public void onRefreshNeeded() {
    }

    /** The server's destruct state of one secured message. */
    public void onMessageStateChanged(DestructStateResponse record) {
    }

    public void onRoomCreated(RoomCreatedResponse notification) {
    }

    public void onInputStateChanged(PinStateResponse state) {
    }

    /** The read time of a room moved on. */
    public void onLastTimeUpdated(long time) {
    }

    public void onChatItemUpdated(ChatItemResponse item) {
    }

    public void refreshHeader() {
    }
}
