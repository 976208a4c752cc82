/*
 * Static factories that wrap profile, chat and event sources in the updaters of the sync apply
 * package. Each method constructs one new updater around its argument. ChatDetail, ChatListItem
 * and FlaggedEvent also have builders in EntityFactory or MapperFactory, so one source type can
 * feed several updaters. The parameter and return types, not the method names, show which updater
 * is built.
 */
package com.lanvevo.f.m.mapper;

import com.lanvevo.f.sync.apply.ExtendedProfileUpdater;
import com.lanvevo.f.sync.apply.GroupInfoUpdater;
import com.lanvevo.f.sync.apply.OptionalProfileUpdater;
import com.lanvevo.f.sync.apply.TimingUpdater;
import com.lanvevo.f.sync.apply.UserProfileUpdater;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatHistoryModel.TextMessageItem;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;
import com.lanvevo.client.service.api.remote.call.response.contact.ChatList.ChatListItem;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile.OfficialContact;

public final class MemberFactory {

    public static ExtendedProfileUpdater createRoleNode(OfficialContact source) {
        return new ExtendedProfileUpdater(source);
    }

    public static OptionalProfileUpdater createInviteNode(ChatDetail source) {
        return new OptionalProfileUpdater(source);
    }

    public static GroupInfoUpdater createGroupInfoNode(ChatListItem source) {
        return new GroupInfoUpdater(source);
    }

    public static TimingUpdater createKeyNode(FlaggedEvent source) {
        return new TimingUpdater(source);
    }

    public static UserProfileUpdater createUserProfileNode(TextMessageItem source) {
        return new UserProfileUpdater(source);
    }
}
