/*
 * Declares the visitor contract for inbound packet and response objects: one visit overload per
 * payload type, extra visitCached overloads for five batch and list types, result hooks that
 * default to doing nothing, and two connection callbacks. Java picks an overload by the argument's
 * compile-time type, so the caller must hold each payload under its concrete type for the matching
 * method to run. Every abstract method here must be implemented by each listener; the default
 * hooks may be left alone.
 */
package com.lanvevo.f.g.chat.listener;

import com.lanvevo.app.MemberBatch;
import com.lanvevo.app.MessageBatch;
import com.lanvevo.client.event.model.ConversationInfo;
import com.lanvevo.client.service.api.remote.call.response.contact.ChatList;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactDetailHolder;
import com.lanvevo.f.o.a.b.b.a.holder.ConversationDetail;
import com.lanvevo.f.o.a.b.b.a.holder.AgHolder;
import com.lanvevo.core.protocol.packet.common.model.entity.binding.FieldBinding;
import com.lanvevo.f.o.a.b.b.a.holder.TextForm;
import com.lanvevo.f.o.a.b.b.a.holder.TargetRef;
import com.lanvevo.f.o.a.b.b.a.holder.SourceRef;
import com.lanvevo.core.protocol.packet.common.model.entity.binding.LinkBinding;
import com.lanvevo.f.o.a.b.b.a.holder.ListBinding;
import com.lanvevo.core.protocol.packet.common.model.entity.binding.NameBinding;
import com.lanvevo.f.o.a.b.b.a.holder.ListPager;
import com.lanvevo.f.o.a.b.b.a.holder.UserBinding;
import com.lanvevo.f.o.a.b.b.a.holder.StickerBinding;
import com.lanvevo.f.o.a.b.b.a.holder.ViewBinding;
import com.lanvevo.f.o.a.b.b.a.c.ChatHolder;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatContactList;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatGroupList;
import com.lanvevo.f.o.a.b.b.a.c.b.ChatMemberHolder;
import com.lanvevo.f.o.a.b.b.a.c.b.ChatSourceHolder;
import com.lanvevo.f.o.a.b.b.a.d.ContactApplyHolder;
import com.lanvevo.f.o.a.b.b.a.d.ContactRequestHolder;
import com.lanvevo.f.o.a.b.b.a.d.ContactSearchHolder;
import com.lanvevo.f.o.a.b.b.a.d.ContactUserMapHolder;
import com.lanvevo.client.service.api.remote.call.response.chat.ChannelInfo;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatEntryList;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatHistoryModel;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatPreferences;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatStatusModel;
import com.lanvevo.client.service.api.remote.call.response.chat.ItemList;
import com.lanvevo.client.service.api.remote.call.response.chat.MessageReader;
import com.lanvevo.feature.online.api.business.bean.response.stats.ProfileState;
import com.lanvevo.client.service.api.remote.call.response.room.ParticipantList;
import com.lanvevo.client.service.api.remote.call.response.room.RoomDetailModel;
import com.lanvevo.f.o.a.b.b.a.state.ChatRoomState;
import com.lanvevo.f.o.a.b.b.a.state.ChatSessionState;
import com.lanvevo.f.o.a.b.b.a.state.DraftContent;
import com.lanvevo.f.o.a.b.b.a.state.FileHolder;
import com.lanvevo.f.o.a.b.b.a.state.ItemSource;
import com.lanvevo.f.o.a.b.b.a.state.KeyHolder;
import com.lanvevo.f.o.a.b.b.a.state.MemberLists;
import com.lanvevo.f.o.a.b.b.a.state.NotificationSettings;
import com.lanvevo.f.o.a.b.b.a.state.PrefHolder;
import com.lanvevo.f.o.a.b.b.a.state.RangeInfo;
import com.lanvevo.f.o.a.b.b.a.state.ReferenceHolder;
import com.lanvevo.f.o.a.b.b.a.state.ResultHolder;
import com.lanvevo.f.o.a.b.b.a.state.RoomHolder;
import com.lanvevo.f.o.a.b.b.a.state.SelectionHolder;
import com.lanvevo.feature.online.api.business.bean.response.report.StatsHolder;
import com.lanvevo.feature.online.api.business.bean.response.report.SummaryHolder;
import com.lanvevo.f.o.a.c.c.model.chat.ChatEventRecord;
import com.lanvevo.f.o.a.c.c.model.chat.ChatSummary;
import com.lanvevo.f.o.a.c.c.a.result.ResultProvider;
import com.lanvevo.f.o.a.c.c.a.result.TaskRecord;
import com.lanvevo.f.o.a.c.c.a.updates.NamedEntries;
import com.lanvevo.f.o.a.c.c.a.updates.SyncCursor;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.alsara.corefeatures.messages.listeners.ViewVisitor;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.lanvevo.f.o.a.b.b.a.holder.AccountBinding;
import com.lanvevo.f.o.a.b.b.a.holder.AvatarBinding;
import com.lanvevo.f.o.a.b.b.a.holder.ContactBinding;
import com.lanvevo.f.o.a.b.b.a.holder.InboxBinding;
import com.lanvevo.f.o.a.b.b.a.holder.ReplyBinding;
import com.lanvevo.f.o.a.b.b.a.holder.StoreBinding;

public interface ChatPacketHandler extends ViewVisitor {

    void visit(ConversationInfo info);

    /**
     * MessageBatch, SessionBundle, MemberBatch, ChatContactList and ChatGroupList each also have a
     * visitCached overload further down, so an implementer can handle the same type differently
     * depending on which method the caller invokes.
     */
    void visit(MessageBatch batch);

    void visit(com.lanvevo.chat.session.SessionBundle bundle);

    void visit(MemberBatch batch);

    void visit(ChatContactList list);

    void visit(ChatGroupList list);

    void visit(ChatHolder holder);

    void visit(ChatSourceHolder holder);

    void visit(ChatMemberHolder holder);

    void visit(ContactApplyHolder holder);

    void visit(ContactSearchHolder holder);

    void visit(ContactUserMapHolder holder);

    void visit(ContactRequestHolder holder);

    /**
     * Adding an abstract overload anywhere in this list forces every implementing class to add it
     * too; new optional results should follow the default-hook pattern below.
     */
    void visit(ListPager pager);

    void visit(TextForm form);

    void visit(LinkBinding binding);

    void visit(ListBinding binding);

    void visit(SourceRef ref);

    void visit(TargetRef ref);

    void visit(ViewBinding binding);

    void visit(StickerBinding binding);

    void visit(ConversationDetail detail);

    void visit(FieldBinding binding);

    void visit(NameBinding binding);

    void visit(UserBinding binding);

    void visit(AgHolder holder);

    void visit(RoomHolder holder);

    void visit(FileHolder holder);

    void visit(ChatSessionState state);

    void visit(ItemSource source);

    void visit(PrefHolder holder);

    void visit(SelectionHolder holder);

    void visit(ResultHolder holder);

    /**
     * KeyHolder is also the argument of ReceiptListener.onReceipt, so an implementer can forward
     * this visit to a receipt listener.
     */
    void visit(KeyHolder holder);

    void visit(MemberLists lists);

    void visit(RangeInfo range);

    void visit(ChatRoomState state);

    /**
     * This NotificationSettings is the state-package type; the response-package type of the same
     * simple name has its own overload below, and the import here means an unqualified
     * NotificationSettings argument selects this one.
     */
    void visit(NotificationSettings settings);

    void visit(DraftContent content);

    void visit(ReferenceHolder holder);

    void visit(ProfileState state);

    void visit(SummaryHolder holder);

    void visit(StatsHolder holder);

    /**
     * The remote-call response overloads from RoomDetailModel to ChatList cover room, chat and
     * contact responses; each needs its own implementation because none has a default.
     */
    void visit(RoomDetailModel model);

    void visit(ParticipantList list);

    void visit(ChatHistoryModel model);

    void visit(ChatPreferences preferences);

    void visit(ChatEntryList list);

    void visit(ChatStatusModel model);

    void visit(ItemList list);

    void visit(ChannelInfo info);

    void visit(MessageReader reader);

    /**
     * Fully qualified to coexist with the imported state-package NotificationSettings;
     * ActionBinding, SearchResults and ContactProfile that follow are written qualified the same
     * way.
     */
    void visit(com.lanvevo.client.service.api.remote.call.response.chat.NotificationSettings settings);

    void visit(com.lanvevo.client.service.api.remote.call.response.contact.ActionBinding binding);

    void visit(com.lanvevo.client.service.api.remote.call.response.contact.SearchResults results);

    void visit(com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile profile);

    void visit(ContactDetailHolder holder);

    void visit(ChatList list);

    /**
     * ChatRecord, ChatTimestamps and ChatItem here, with ChatEventRecord and ChatSummary below,
     * are the types that ChatHandler's five callbacks take; a visitor can forward them to a
     * per-chat ChatHandler.
     */
    void visit(com.lanvevo.f.o.a.c.c.model.chat.ChatRecord record);

    void visit(com.lanvevo.f.o.a.c.c.model.chat.ChatTimestamps timestamps);

    void visit(com.lanvevo.f.o.a.c.c.model.chat.ChatItem item);

    void visit(com.lanvevo.f.o.a.c.c.model.chat.ChatTarget target);

    void visit(com.lanvevo.f.o.a.c.c.model.chat.ChatNotification notification);

    void visit(com.lanvevo.f.o.a.c.c.model.chat.ChatMemberMap map);

    void visit(com.lanvevo.f.o.a.c.c.model.chat.ChatGroupListing listing);

    void visit(ChatEventRecord record);

    void visit(ChatSummary summary);

    void visit(com.lanvevo.f.o.a.c.c.model.chat.ChatKey key);

    void visit(com.lanvevo.f.o.a.c.c.a.groups.GroupSnapshot snapshot);

    void visit(com.lanvevo.f.o.a.c.c.a.tags.TagRecord record);

    void visit(com.lanvevo.f.o.a.c.c.a.batches.ProfileBatch batch);

    void visit(com.lanvevo.f.o.a.c.c.a.states.StateSnapshot snapshot);

    void visit(com.lanvevo.f.o.a.c.c.a.updates.CursorPage page);

    /**
     * SyncCursor here is the type ChatStatusListener.onSyncCursor takes, and ContactUserMapHolder
     * above matches its onUserMap, so one class can serve both interfaces by forwarding.
     */
    void visit(SyncCursor cursor);

    void visit(UpdateSnapshot snapshot);

    void visit(NamedEntries entries);

    void visit(ResultProvider provider);

    void visit(TaskRecord record);

    /**
     * Each visitCached overload takes a type that already has a visit overload; the different name
     * keeps the two entry points from resolving to the same method.
     */
    void visitCached(MessageBatch batch);

    void visitCached(com.lanvevo.chat.session.SessionBundle bundle);

    void visitCached(MemberBatch batch);

    void visitCached(ChatContactList list);

    void visitCached(ChatGroupList list);

    /**
     * Connection lifecycle callbacks, separate from payload visits.
     */
    // Results of tasks that have no payload overload above. Like the visit hooks of
    // AbstractSessionHandler, a result is ignored unless the listener overrides its hook.
    default void sendSetting(BaseMessage response) {
    }

    /**
     * Result hooks taking BaseMessage share one parameter type, so they are told apart only by
     * name; a caller must invoke the hook for the task whose result it holds.
     */
    default void sendNotify(BaseMessage response) {
    }

    default void handleConfig(BaseMessage response) {
    }

    /**
     * handle is overloaded on ContactBinding and ReplyBinding, so the argument's static type
     * decides which hook runs; the other binding hooks use distinct names instead.
     */
    default void handle(ContactBinding response) {
    }

    default void handle(ReplyBinding response) {
    }

    default void onInboxBinding(InboxBinding response) {
    }

    default void onAccountBinding(AccountBinding response) {
    }

    default void onAvatarBinding(AvatarBinding response) {
    }

    default void sendBinding(StoreBinding response) {
    }

    /**
     * The verify, unbind, mail and password hooks below are also empty by default; overriding one
     * does not affect the others.
     */
    default void verifyPassword(BaseMessage response) {
    }

    default void verifyCode(BaseMessage response) {
    }

    default void verifyCodeCheck(BaseMessage response) {
    }

    default void unbindPassword(BaseMessage response) {
    }

    default void sendRcMail(BaseMessage response) {
    }

    default void changeMail(BaseMessage response) {
    }

    default void passwordResult(BaseMessage response) {
    }

    /**
     * The logout, device logout, account deletion and activation mail results likewise do nothing
     * unless overridden.
     */
    default void onLogoutResult(BaseMessage response) {
    }

    default void onLogoutDevicesResult(BaseMessage response) {
    }

    default void onDeleteAccountResult(BaseMessage response) {
    }

    default void onActivationMailResult(BaseMessage response) {
    }

    /**
     * onConnect and onDisconnect have no default body, so every implementation must supply both,
     * even one that only cares about payload visits.
     */
    void onConnect();

    void onDisconnect();
}
