package com.dorlavo.im.group;

import com.google.common.base.Optional;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.group.GroupInfo.JoinRule;

public class GroupPermissions {

    /**
     * Asks whether the current user is the group owner; only the current user is checked, never
     * another member.
     */
    public static boolean isOwner(long chatId){
        return GroupInfoFacade.getInstance().isGroupOwner(chatId, ChatHistoryStore.getInstance().getCurrentUserId());
    }

    public static boolean isAdmin(long chatId){
        return GroupInfoFacade.getInstance().isPinnedIn(chatId, ChatHistoryStore.getInstance().getCurrentUserId());
    }

    /**
     * An owner or manager may always invite, whatever the group's own allow-invite
     * flag says.
     */
    public static boolean canInvite(long chatId){
        // Fetched before the override check, so the lookup runs even when its result is not used.
        GroupInfo recent = GroupInfoFacade.getInstance().getSessionOrDefault(chatId);
        if (isOwnerOrManager(chatId))
            return true;
        return recent.isAllowInvite();
    }

    public static boolean isManager(long chatId){
        return GroupInfoFacade.getInstance().isBlockedBy(chatId, ChatHistoryStore.getInstance().getCurrentUserId());
    }

    /**
     * Only an owner or manager (isOwnerOrManager) may switch the group's self-destruct mode.
     */
    public static boolean canSetDestruct(long chatId){
        return isOwnerOrManager(chatId);
    }

    /**
     * 当前用户是此群的群主、超级管理员或管理员
     */
    public static boolean isOwnerOrManager(long chatId){
        return GroupInfoFacade.getInstance().isPinnedIn(chatId, ChatHistoryStore.getInstance().getCurrentUserId())
                || GroupInfoFacade.getInstance().isGroupOwner(chatId, ChatHistoryStore.getInstance().getCurrentUserId())
                || GroupInfoFacade.getInstance().isBlockedBy(chatId, ChatHistoryStore.getInstance().getCurrentUserId());
    }

    public static boolean isMemberMicrophoneAllowed(long chatId){
        GroupInfo recent = GroupInfoFacade.getInstance().getSessionOrDefault(chatId);
        return recent.isMemberMicrophoneAllowed();
    }

    /**
     * The current user's speaking ban in the group still lasts (GroupInfoFacade.isChatForbidden), and the
     * user is not owner or manager (isOwnerOrManager), whom a ban does not stop.
     */
    public static boolean isSelfMuted(long chatId){
        return GroupInfoFacade.getInstance().isChatForbidden(chatId, ChatHistoryStore.getInstance().getCurrentUserId()) && !isOwnerOrManager(chatId);
    }

    /**
     * The whole group is muted (its isShowInList flag) for a user who is not owner or manager.
     */
    public static boolean isAllMuted(long chatId){
        return GroupInfoFacade.getInstance().getSessionOrDefault(chatId).isShowInList() && !isOwnerOrManager(chatId);
    }

    /**
     * The owner or manager override wins; otherwise the group's join rule decides.
     */
    public static boolean canJoin(long chatId){
        GroupInfo chat = GroupInfoFacade.getInstance().getSessionOrDefault(chatId);
        return isOwnerOrManager(chatId) || isJoinAllowed(chat);
    }

    /**
     * A missing join level counts as NOT_ALLOW, so only ALLOW, INVITE_ALLOW and CODE_ALLOW let a
     * user join.
     */
    public static boolean isJoinAllowed(long chatId){
        return isJoinAllowed(GroupInfoFacade.getInstance().getSessionOrDefault(chatId));
    }

    public static boolean isJoinAllowed(GroupInfo chat){
        Optional<Integer> joinRule = chat.getJoinLevel();
        int rule = joinRule.or(Integer.valueOf(JoinRule.NOT_ALLOW.getValue()));
        JoinRule joinRule1 = JoinRule.from(rule);
        return joinRule1 == JoinRule.ALLOW || joinRule1 == JoinRule.INVITE_ALLOW || joinRule1 == JoinRule.CODE_ALLOW;
    }
}
