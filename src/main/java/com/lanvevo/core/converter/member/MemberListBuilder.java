/*
 * Builds a chat's Membership list from member entries. Profiles for all entry ids are loaded in
 * one ChatCache call. The signed-in user's entry is built from ChatHistoryStore, and every other
 * entry is sent by account type to an official, general or bot builder. Names prefer the member's
 * alias in this chat.
 */
package com.lanvevo.core.converter.member;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.core.data.model.member.MemberEntry;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.chat.notify.bot.ContactInfo;
import com.lanvevo.core.util.OptionalIdUtil;
import com.alsara.corefeatures.model.membership.BotMembership;
import com.alsara.corefeatures.model.membership.GeneralMembership;
import com.alsara.corefeatures.model.membership.Membership;
import com.alsara.corefeatures.model.membership.OfficialMembership;
import com.alsara.corefeatures.model.settings.AccountProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MemberListBuilder {
    public static List<Membership> buildMembers(long chatId, ImmutableList<MemberEntry> memberEntries) {
        // OptionalIdUtil supplies the ids used for the single bulk profile load.
        final Set<Long> idsToLoad = OptionalIdUtil.toIdSet(memberEntries);
        final Map<Long, AccountProfile> userInfoMap = ChatCache.getInstance().getAccountsByIds(idsToLoad);
        List<Membership> members = new ArrayList<>();
        final long selfId = getSelfId();
        for (MemberEntry groupMemberLink : memberEntries) {
            // The self entry never reads userInfoMap, and its membership flag comes from
            // ContactFacade.isMember rather than from the entry's isFlagged.
            if (groupMemberLink.getUserId() == selfId) {
                members.add(buildOwnerMember(ChatHistoryStore.getInstance(), chatId, ContactFacade.getInstance().isMember(chatId, selfId)));
            } else {
                AccountProfile accountInfo = userInfoMap.get(groupMemberLink.getUserId());
                // Entries whose profile did not load are dropped, as are types that buildMember
                // does not handle.
                if (accountInfo != null) {
                    final Optional<? extends Membership> membershipOptional = buildMember(chatId, accountInfo, groupMemberLink.isFlagged());
                    if (membershipOptional.isPresent()) {
                        members.add(membershipOptional.get());
                    }
                }
            }
        }
        return members;
    }

    /**
     * Any type outside OFFICIAL, GENERAL and BOT leaves the Optional absent. Each cast assumes the
     * profile's class matches its reported type.
     */
    private static Optional<? extends Membership> buildMember(long chatId, final AccountProfile baseInfo, final boolean member) {
        Optional<? extends Membership> membershipOptional = Optional.absent();
        switch (baseInfo.getType()) {
            case OFFICIAL:
                membershipOptional = Optional.of(buildOfficialMember(((ContactInfo) baseInfo), chatId, member));
                break;
            case GENERAL:
                membershipOptional = Optional.of(buildGeneralMember(((ChatProfile) baseInfo), chatId, member));
                break;
            case BOT:
                membershipOptional = Optional.of(buildBotMember(((BotInfo) baseInfo), chatId, member));
                break;
        }
        return membershipOptional;
    }

    private static GeneralMembership buildOwnerMember(ChatHistoryStore chatHistoryStore, long chatId, boolean member) {
        String name;
        // The alias in this chat wins; otherwise the locally stored nickname is used.
        name = getAlias(chatId, chatHistoryStore.getSelfUserId()).or(chatHistoryStore.getNickname());
        final String description = chatHistoryStore.getDescription();
        return new GeneralMembership(chatHistoryStore.getSelfUserId(), name, description, true, member);
    }

    private static BotMembership buildBotMember(BotInfo info, long chatId, boolean member) {
        final long id = info.getId();
        String name = getDisplayName(chatId, id);
        return new BotMembership(id, name, info.getSubtitle(), member);
    }

    private static GeneralMembership buildGeneralMember(ChatProfile info, long chatId, boolean member) {
        final long id = info.getId();
        final Optional<String> aliasOptional = getAlias(chatId, id);
        // A profile with a remark keeps its display name and ignores the alias; without one, the
        // alias wins and the display name is the fallback. The alias is looked up in both cases.
        return info.hasRemark() ? new GeneralMembership(id, info.getDisplayName(), info.getSubtitle(), info.isMuted(), member) :
                new GeneralMembership(id, aliasOptional.or(info.getDisplayName()), info.getSubtitle(), info.isMuted(), member);
    }

    private static OfficialMembership buildOfficialMember(ContactInfo info, long chatId, boolean member) {
        final long id = info.getId();
        String name = getDisplayName(chatId, id);
        return new OfficialMembership(id, name, info.getSubtitle(), info.isAdmin(), member);
    }

    /**
     * Shared by bot and official members. Because Optional.or takes its argument eagerly,
     * GroupManager is queried even when an alias exists.
     */
    private static String getDisplayName(long chatId, long id) {
        return getAlias(chatId, id).or(GroupManager.getInstance().getDisplayName(id));
    }

    private static long getSelfId() {
        return ChatHistoryStore.getInstance().getSelfUserId();
    }

    private static Optional<String> getAlias(long chatId, long id) {
        return ContactFacade.getInstance().findName(chatId, id);
    }
}
