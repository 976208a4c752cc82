/*
 * Holds shared conversation data in final fields that a package-private constructor sets once, so
 * only subclasses in this package can build it. Getters read the fields back and wrap nullable
 * references in Guava Optional. The description, like the alternative text, treats empty as
 * absent. The member list and unique id are returned as stored. Each concrete subclass supplies
 * the chat kind through getType.
 */
package com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

import java.util.List;

/**
 * 会话基本信息
 *
 */
public abstract class ConversationBase extends IdentifiedEntity {
    /**
     * 会话ID
     */
    private final long id;
    private final MessageContent self;
    private final String uniqueId;
    private final String alternativeText;
    private final boolean muted;
    private final String description;
    private final AccountRecord account;
    private final List<ContactEntry> members;
    private final ShareCard shareCard;
    private final AppInfo appInfo;

    /**
     * Passes entityId to the superclass and keeps id separately as the conversation id. Nothing is
     * checked, so nulls are stored and show up later as absent Optionals or, for the list, as a
     * returned null.
     */
    ConversationBase(long entityId, long id, MessageContent self, String uniqueId, String alternativeText, boolean muted, String description,
                     AccountRecord account, List<ContactEntry> members, ShareCard shareCard, AppInfo appInfo) {
        super(entityId);

        this.id = id;
        this.self = self;
        this.uniqueId = uniqueId;
        this.alternativeText = alternativeText;
        this.muted = muted;
        this.description = description;
        this.account = account;
        this.members = members;
        this.shareCard = shareCard;
        this.appInfo = appInfo;
    }

    /**
     * An empty alternative text is treated the same as null, so callers get absent for both.
     */
    public final Optional<String> getAlternativeText() {
        return Optional.fromNullable(Strings.emptyToNull(this.alternativeText));
    }

    public final Optional<ShareCard> getShareCard() {
        return Optional.fromNullable(shareCard);
    }

    public final MessageContent getSelf() {
        return self;
    }

    public final Optional<AccountRecord> getAccount() {
        return Optional.fromNullable(this.account);
    }

    /**
     * Returns the same list object the constructor received.
     */
    public final List<ContactEntry> getMemberList() {
        return members;
    }

    /**
     * For example, "" and null both give absent, while " " is kept, because only empty strings are
     * mapped to null.
     */
    public final Optional<String> getDescription() {
        return Optional.fromNullable(Strings.emptyToNull(this.description));
    }

    public final long getConversationId() {
        return id;
    }

    public final Optional<AppInfo> getAppInfo() {
        return Optional.fromNullable(appInfo);
    }

    /**
     * Unlike the alternative text and description, the unique id is returned raw, so it may be null or empty.
     */
    public final String getUniqueId() {
        return uniqueId;
    }

    public final boolean isConversationMuted() {
        return muted;
    }

    /**
     * Checks the list passed to the base constructor, not GroupConversation's separate mentions
     * list.
     */
    public final boolean hasAnyMembers() {
        // A null member list makes this throw NullPointerException instead of returning false.
        return !getMemberList().isEmpty();
    }

    /**
     * Each subclass returns a fixed ChatType constant for its kind, such as GROUP_CHAT or
     * PRIVATE_CHAT.
     */
    public abstract ChatType getType();
}
