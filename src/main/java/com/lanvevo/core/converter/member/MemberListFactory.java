/*
 * Builds a chat's member list from user ids in two shapes: MemberProfile with a role and two
 * transformed name forms, and Record with a name and a portrait. Both load AccountInfo for all ids
 * in one GroupManager call. Both build the signed-in user from ChatHistoryStore, drop ids whose
 * info did not load, and keep the input order. Non-default accounts prefer their alias in this
 * chat.
 */
package com.lanvevo.core.converter.member;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.facade.GroupFacade;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.membership.MemberProfile;
import com.alsara.corefeatures.model.membership.MemberRole;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.datamodel.entity.Record;
import com.alsara.lib.behind.client.provider.ServiceLocator;

import java.util.Set;

public final class MemberListFactory {
    public static ImmutableList<MemberProfile> buildMembers(long chatId, ImmutableList<Long> memberEntries) {
        final ImmutableList.Builder<MemberProfile> builder = new ImmutableList.Builder<>();
        // copyOf removes duplicate ids for the lookup, but the loop walks the original list, so a
        // repeated id yields a repeated entry.
        final ImmutableMap<Long, AccountInfo> infoEntityMap = GroupManager.getInstance().getAvailableUsers(ImmutableSet.copyOf(memberEntries));
        // The creator id and admin set are fetched once per call and used by resolveRole for every
        // member.
        long parentId = getMemberService().getCreatorId(chatId);
        final Set<Long> adminIds = GroupFacade.getInstance().getAdminIds(chatId);
        for (long groupMemberLink : memberEntries) {
            ChatHistoryStore chatHistoryStore = ChatHistoryStore.getInstance();
            if (groupMemberLink == chatHistoryStore.getSelfUserId()) {
                builder.add(buildSelfMember(chatHistoryStore, chatId, parentId, adminIds));
            } else {
                final AccountInfo infoEntity = infoEntityMap.get(groupMemberLink);
                if(infoEntity != null) {
                    builder.add(buildMember(infoEntity, chatId, parentId, adminIds));
                }
            }
        }
        return builder.build();
    }

    /**
     * Same loop as buildMembers, but it needs no admin set because Record carries no role.
     */
    public static ImmutableList<Record> buildUsers(long chatId, ImmutableList<Long> memberEntries) {
        final ImmutableList.Builder<Record> builder = new ImmutableList.Builder<>();
        final ImmutableMap<Long, AccountInfo> infoEntityMap = GroupManager.getInstance().getAvailableUsers(ImmutableSet.copyOf(memberEntries));
        long parentId = getMemberService().getCreatorId(chatId);
        for (long groupMemberLink : memberEntries) {
            ChatHistoryStore chatHistoryStore = ChatHistoryStore.getInstance();
            if (groupMemberLink == chatHistoryStore.getSelfUserId()) {
                builder.add(buildSelfUser(chatHistoryStore, chatId));
            } else {
                final AccountInfo infoEntity = infoEntityMap.get(groupMemberLink);
                if(infoEntity != null) {
                    builder.add(buildMemberInfo(infoEntity, chatId, parentId));
                }
            }
        }
        return builder.build();
    }

    private static MemberProfile buildMember(AccountInfo user, long chatId, long parentId, Set<Long> adminIds) {
        long userId = user.getId();
        String name;
        name = user.getName();
        // Default accounts keep their own name; others use the alias, falling back to getName()
        // when there is none.
        if(!user.isDefault()) {
            name = getAlias(userId, chatId).or(user.getName());
        }
        // Both transformed forms come from the final name, after the alias choice, so they match
        // the displayed name.
        String primaryName = ServiceLocator.getInstance().getTextTransformer().transformPrimary(name);
        String secondaryName = ServiceLocator.getInstance().getTextTransformer().transformSecondary(name);
        return new MemberProfile(userId, name, user.getRawPortrait(), user.getType(), primaryName, secondaryName, resolveRole(userId, parentId, adminIds));
    }

    private static Record buildMemberInfo(AccountInfo user, long chatId, long parentId) {
        long userId = user.getId();
        final Optional<String> aliasOptional = getAlias(userId, chatId);
        // Same naming rule as buildMember, with getPortraitUrl used as the picture.
        return user.isDefault() ? new Record(userId, user.getName(), user.getPortraitUrl()) : new Record(userId, aliasOptional.or(user.getName()), user.getPortraitUrl());
    }

    private static MemberProfile buildSelfMember(ChatHistoryStore chatHistoryStore, long chatId, long parentId, Set<Long> adminIds) {
        String name;
        long userId = chatHistoryStore.getSelfUserId();
        // Portrait and status for the self entry come from ChatHistoryStore, because self is never
        // looked up in infoEntityMap.
        name = getAlias(userId, chatId).or(chatHistoryStore.getNickname());
        String primaryName = ServiceLocator.getInstance().getTextTransformer().transformPrimary(name);
        String secondaryName = ServiceLocator.getInstance().getTextTransformer().transformSecondary(name);
        return new MemberProfile(userId, name, chatHistoryStore.getPortraitUrl(), chatHistoryStore.getStatus(), primaryName, secondaryName, resolveRole(userId, parentId, adminIds));
    }

    private static Record buildSelfUser(ChatHistoryStore chatHistoryStore, long chatId) {
        String name;
        long userId = chatHistoryStore.getSelfUserId();
        name = getAlias(userId, chatId).or(chatHistoryStore.getNickname());
        // The self Record uses getSelfPreview as its picture, not getPortraitUrl.
        return new Record(userId, name, chatHistoryStore.getSelfPreview());
    }

    private static GroupAgent getMemberService() {
        return GroupAgent.getInstance();
    }

    /**
     * Takes the user id first but passes the chat id first to findName, the same call
     * MemberListBuilder makes as (chatId, id).
     */
    private static Optional<String> getAlias(long id, long chatId) {
        return ContactFacade.getInstance().findName(chatId, id);
    }

    /**
     * The owner check runs first, so a creator who is also in the admin set is OWNER. With
     * parentId 7 and admins {7, 9}: 7 gives OWNER, 9 gives MANAGER, and 5 gives COMMON_MEMBER.
     */
    private static MemberRole resolveRole(long accountId, long parentId, final Set<Long> adminIds) {
        if (accountId == parentId) {
            return MemberRole.OWNER;
        } else if (adminIds.contains(accountId)) {
            return MemberRole.MANAGER;
        }
        return MemberRole.COMMON_MEMBER;
    }
}
