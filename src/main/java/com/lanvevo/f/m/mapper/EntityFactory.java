/*
 * Static factories that pair each source model with the applier that consumes it. Every method
 * only constructs a new applier around its argument and keeps nothing. Several methods declare the
 * shared ChangeApplier type while building a more specific class, so their callers see only the
 * base type. Method names often differ from the class they build, so choose a method by its
 * parameter and return types.
 */
package com.lanvevo.f.m.mapper;

import com.lanvevo.f.n.d.b.cards.card.CardMessage;
import com.lanvevo.f.m.e.a.apply.CallRecordApplier;
import com.lanvevo.f.m.e.a.apply.CategoryApplier;
import com.lanvevo.f.m.e.a.apply.ChangeApplier;
import com.lanvevo.f.m.e.a.apply.ContactApplier;
import com.lanvevo.f.m.e.a.apply.ConversationApplier;
import com.lanvevo.f.m.e.a.apply.CounterApplier;
import com.lanvevo.f.m.e.a.apply.DetailApplier;
import com.lanvevo.f.m.e.a.apply.FileInfoApplier;
import com.lanvevo.f.m.e.a.apply.GroupApplier;
import com.lanvevo.f.m.e.a.apply.MediaApplier;
import com.lanvevo.f.m.e.a.apply.MessageUpdater;
import com.lanvevo.f.m.e.a.apply.ReadStateApplier;
import com.lanvevo.f.m.e.a.apply.SettingsApplier;
import com.lanvevo.f.m.e.a.apply.TagApplier;
import com.lanvevo.f.m.e.a.apply.TopicApplier;
import com.lanvevo.chat.message.ExtendedChatMessage.QuoteInfo;
import com.lanvevo.f.o.a.c.c.a.updates.GeneralUpdate;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;
import com.lanvevo.core.chat.room.data.model.member.list.item.BotChatEntry;
import com.lanvevo.core.chat.room.data.model.member.list.item.PrivateChatEntry;
import com.lanvevo.f.o.a.b.b.a.d.ContactApplyHolder.ContactApplyItem;
import com.lanvevo.f.o.a.b.b.a.d.ContactGroupMember;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder.ContactRequestItem;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatHistoryModel.MediaMessageItem;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;
import com.lanvevo.client.service.api.remote.call.response.contact.ChatList.ChatListItem;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile.GeneralContact;
import com.alsara.corefeatures.server.data.common.model.ServerUserData;

public final class EntityFactory {

    public static MediaApplier createAccountNode(QuoteInfo source) {
        return new MediaApplier(source);
    }

    /**
     * Declared as ChangeApplier, but the object built is a GroupApplier. Code that needs
     * GroupApplier members must cast.
     */
    public static ChangeApplier createCallNode(ContactApplyItem source) {
        return new GroupApplier(source);
    }

    public static CallRecordApplier createBlockNode(BotChatEntry source) {
        return new CallRecordApplier(source);
    }

    /**
     * The ConversationApplier for a chat detail is likewise exposed only as ChangeApplier.
     */
    public static ChangeApplier createConversationNode(ChatDetail source) {
        return new ConversationApplier(source);
    }

    public static DetailApplier createSessionNode(GeneralContact source) {
        return new DetailApplier(source);
    }

    /**
     * A FileInfoApplier is returned as ChangeApplier. The same ChatListItem type also feeds
     * GroupSync in MapperFactory and GroupInfoUpdater in MemberFactory.
     */
    public static ChangeApplier createFileInfoNode(ChatListItem source) {
        return new FileInfoApplier(source);
    }

    public static CategoryApplier createPresenceNode(PrivateChatEntry source) {
        return new CategoryApplier(source);
    }

    /**
     * FlaggedEvent sources get a CounterApplier here, while MemberFactory.createKeyNode builds a
     * TimingUpdater from the same type, so one event type has two consumers.
     */
    public static CounterApplier createTimeNode(FlaggedEvent source) {
        return new CounterApplier(source);
    }

    public static MessageUpdater createTagNode(MediaMessageItem source) {
        return new MessageUpdater(source);
    }

    public static SettingsApplier createSettingsNode(CardMessage source) {
        return new SettingsApplier(source);
    }

    public static ReadStateApplier createReceiptNode(GeneralUpdate source) {
        return new ReadStateApplier(source);
    }

    public static TopicApplier createTopicNode(ContactRequestItem source) {
        return new TopicApplier(source);
    }

    public static ContactApplier createDeviceNode(ServerUserData source) {
        return new ContactApplier(source);
    }

    public static TagApplier createLinkNode(ContactGroupMember source) {
        return new TagApplier(source);
    }
}
