/*
 * Represents the SECURED_PRIVATE_CHAT kind. It reuses the last received key handling from
 * NamedConversationBase and adds only a peer id, which getPeerId returns unchanged.
 */
package com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info;

import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.ContactEntry;

import java.util.List;

public final class SecuredPrivateConversation extends NamedConversationBase {
    /**
     * Stored as is, with no validity check and no absent form, unlike the self-destruct time.
     */
    private final long peerId;

    /**
     * peerId sits between shareCard and appInfo in this signature, unlike the other kinds, so
     * positional calls must keep that order. A zero or negative id is stored as given.
     */
    public SecuredPrivateConversation(long entityId, long id, MessageContent self, String uniqueId, String alternativeText, boolean muted, String description, AccountRecord account, List<ContactEntry> members, String lastReceivedKey, ShareCard shareCard, long peerId, AppInfo appInfo) {
        super(entityId, id, self, uniqueId, alternativeText, muted, description, account, members, lastReceivedKey, shareCard, appInfo);
        this.peerId = peerId;
    }

    public long getPeerId() {
        return peerId;
    }

    @Override
    public ChatType getType() {
        return ChatType.SECURED_PRIVATE_CHAT;
    }
}
