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
     * GroupConversation keeps its own mentions list and mention-all flag alongside the ones in the base
     * class.
     */
    private final Integer selfDestructTime;
    private final List<ContactEntry> mentions;
    private final boolean mentionAll;
    private final Optional<String> nickname;

    public GroupConversation(long entityId, long id, MessageContent self, String uniqueId, String alternativeText, boolean muted, Integer selfDestructTime, List<ContactEntry> mentions, String description, AccountRecord account, List<ContactEntry> memberList, boolean mentionAll, ShareCard shareCard, AppInfo appInfo, Optional<String> nickname) {
        // The base class receives muted and memberList, while mentionAll and mentions are kept here, so
        // isMentionAll and isConversationMuted can disagree.
        super(entityId, id, self, uniqueId, alternativeText, muted, description, account, memberList, shareCard, appInfo);
        this.selfDestructTime = selfDestructTime;
        this.mentions = mentions;
        this.mentionAll = mentionAll;
        this.nickname = nickname;
    }

    public Optional<String> getNickname() {
        return nickname;
    }

    public List<ContactEntry> getMentions() {
        return mentions;
    }

    @Override
    public ChatType getType() {
        return ChatType.GROUP_CHAT;
    }

    /**
     * Both null and non-positive times come back as absent; for example, 0 or -1 gives absent and
     * 5 gives 5.
     */
    public Optional<Integer> getSelfDestructTime() {
        return Optional.fromNullable((selfDestructTime == null || selfDestructTime <= 0) ? null : selfDestructTime);
    }

    public boolean isMentionAll() {
        return mentionAll;
    }

    /**
     * Checks mentions, not the base memberList; it throws if mentions is null.
     */
    public boolean hasMentions() {
        return !getMentions().isEmpty();
    }
}
