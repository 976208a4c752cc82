/*
 * Singleton UpdaterFactory that builds the BotInfo updaters of the update package, one method per
 * source type. Each call returns a new updater bound to its source. The factory holds no fields
 * other than the shared instance, so that instance carries nothing from one call to the next.
 */
package com.lanvevo.f.m.mapper;

import com.lanvevo.f.m.e.a.update.AvatarSync;
import com.lanvevo.f.m.e.a.update.ChatInfoUpdater;
import com.lanvevo.f.m.e.a.update.ChatSync;
import com.lanvevo.f.m.e.a.update.FriendSync;
import com.lanvevo.f.m.e.a.update.GroupSync;
import com.lanvevo.f.m.e.a.update.MemberSync;
import com.lanvevo.f.m.e.a.update.MessageSync;
import com.lanvevo.f.m.e.a.update.RoomSync;
import com.lanvevo.f.m.e.a.update.SettingsSync;
import com.lanvevo.f.m.e.a.update.UserSync;
import com.lanvevo.f.o.a.c.c.a.updates.ExtendedUpdate;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;
import com.lanvevo.f.o.a.b.b.a.b.GroupMemberList.GroupMember;
import com.lanvevo.client.service.api.remote.call.response.contact.ChatList.ChatListItem;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile.BotContact;
import com.alsara.corefeatures.userentry.UserEntry.BotUser;
import com.alsara.corefeatures.chat.message2.ListResult.ListItem;
import com.alsara.corefeatures.items.DetailedItem;
import com.alsara.corefeatures.items.sequenced.CountedItem;
import com.alsara.corefeatures.model.chat.card.BotUserCardContent;
import com.alsara.corefeatures.sync.UpdaterFactory;
import com.alsara.corefeatures.sync.updater.Updater;

public final class MapperFactory extends UpdaterFactory {
    /**
     * Created eagerly when the class loads. The private constructor makes getInstance the only way
     * to obtain the factory.
     */
    private static final MapperFactory INSTANCE = new MapperFactory();

    private MapperFactory() {
    }

    public static MapperFactory getInstance() {
        return INSTANCE;
    }

    public RoomSync createUpdater(DetailedItem source) {
        return new RoomSync(source);
    }

    public AvatarSync createAvatarSync(BotContact source) {
        return new AvatarSync(source);
    }

    public UserSync createUserSync(CountedItem source) {
        return new UserSync(source);
    }

    public ChatInfoUpdater createChatInfoUpdater(ChatDetail source) {
        return new ChatInfoUpdater(source);
    }

    public GroupSync createGroupSync(ChatListItem source) {
        return new GroupSync(source);
    }

    public MemberSync createMemberSync(ListItem source) {
        return new MemberSync(source);
    }

    /**
     * Returned as the raw Updater type rather than MessageSync. Callers lose the BotInfo type
     * argument and get unchecked-call warnings when they use it.
     */
    public Updater createMessageSync(GroupMember source) {
        return new MessageSync(source);
    }

    public FriendSync createFriendSync(BotUser source) {
        return new FriendSync(source);
    }

    /**
     * ChatSync, MemberSync, RoomSync and UserSync, all built here, add no logic of their own to
     * their generic base updaters.
     */
    public ChatSync createChatSync(BotUserCardContent source) {
        return new ChatSync(source);
    }

    public SettingsSync createSettingsSync(ExtendedUpdate source) {
        return new SettingsSync(source);
    }
}
