/*
 * Models a one-to-one conversation of the PRIVATE_CHAT kind. The constructor forwards the shared
 * fields and the last received key to NamedConversationBase and keeps only the self-destruct time
 * itself, which its getter filters to positive values.
 */
package com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.ContactEntry;

import java.util.List;

public final class PrivateConversation extends NamedConversationBase {
    /**
     * The self-destruct time is boxed so a missing value can be stored as null.
     */
    private final Integer selfDestructTime;

    /**
     * The parameter order differs from the superclass call: selfDestructTime and lastReceivedKey
     * come before description, so callers must match this signature and not the base one.
     */
    public PrivateConversation(long entityId, long id, MessageContent self, String uniqueId, String alternativeText, boolean muted, Integer selfDestructTime, String lastReceivedKey, String description, AccountRecord account, List<ContactEntry> members, ShareCard shareCard, AppInfo appInfo) {
        super(entityId, id, self, uniqueId, alternativeText, muted, description, account, members, lastReceivedKey, shareCard, appInfo);
        this.selfDestructTime = selfDestructTime;
    }

    @Override
    public ChatType getType() {
        return ChatType.PRIVATE_CHAT;
    }

    /**
     * Null, zero and negative times all come back as absent; for example, 0 gives absent.
     */
    public Optional<Integer> getSelfDestructTime() {
        // The null check runs before the <= 0 comparison, so a null value is never unboxed; for
        // example, 30 gives 30.
        return Optional.fromNullable((selfDestructTime == null || selfDestructTime  <= 0) ? null : selfDestructTime);
    }
}
