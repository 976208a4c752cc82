package com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.ContactEntry;

import java.util.List;

/**
 * 群组会话
 */
public final class GroupConversation  extends ConversationBase {
    /**
     * GroupConversation keeps its own members list and mention-all flag alongside the ones in the base
     * class.
     */
    private final Integer memberCount;
    private final List<ContactEntry> members;
    private final boolean mentionAll;
    private final Optional<String> announcement;

    public GroupConversation(long entityId, long id, MessageContent self, String name, String title, boolean muted, Integer memberCount, List<ContactEntry> members, String description, AccountRecord account, List<ContactEntry> memberList, boolean mentionAll, ShareCard shareCard, AppInfo appInfo, Optional<String> announcement) {
        // The base class receives muted and memberList, while mentionAll and members are kept here, so
        // isMentionAll and isConversationMuted can disagree.
        super(entityId, id, self, name, title, muted, description, account, memberList, shareCard, appInfo);
        this.memberCount = memberCount;
        this.members = members;
        this.mentionAll = mentionAll;
        this.announcement = announcement;
    }

    public Optional<String> getAnnouncement() {
        return announcement;
    }

    public List<ContactEntry> getMembers() {
        return members;
    }

    @Override
    public ChatType getType() {
        return ChatType.GROUP_CHAT;
    }

    /**
     * Both null and non-positive counts come back as absent; for example, 0 or -1 gives absent and
     * 5 gives 5.
     */
    public Optional<Integer> getMemberCount() {
        return Optional.fromNullable((memberCount == null || memberCount <= 0) ? null : memberCount);
    }

    public boolean isMentionAll() {
        return mentionAll;
    }

    /**
     * Checks members, not the base memberList; it throws if members is null.
     */
    public boolean hasMembers() {
        return !getMembers().isEmpty();
    }
}
