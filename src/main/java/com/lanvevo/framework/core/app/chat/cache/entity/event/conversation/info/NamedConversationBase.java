package com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.ContactEntry;

import java.util.List;

/**
 * Adds the last received key for one-to-one conversation kinds; group conversations extend ConversationBase
 * directly.
 */
abstract class NamedConversationBase extends ConversationBase {
    private final String lastReceivedKey;

    NamedConversationBase(long entityId, long id, MessageContent self, String uniqueId, String alternativeText, boolean muted, String description,
                          AccountRecord account, List<ContactEntry> members, String lastReceivedKey, ShareCard shareCard, AppInfo appInfo) {
        super(entityId, id, self, uniqueId, alternativeText, muted, description, account, members, shareCard, appInfo);
        this.lastReceivedKey = lastReceivedKey;
    }

    /**
     * An empty key is returned as absent, the same as a null key.
     */
    public final Optional<String> getLastReceivedKey() {
        return Optional.fromNullable(Strings.emptyToNull(this.lastReceivedKey));
    }
}
