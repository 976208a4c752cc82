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
     * The peer ID is boxed so a missing value can be stored as null.
     */
    private final Integer peerId;

    public PrivateConversation(long entityId, long id, MessageContent self, String name, String title, boolean muted, Integer peerId, String alias, String description, AccountRecord account, List<ContactEntry> members, ShareCard shareCard, AppInfo appInfo) {
        super(entityId, id, self, name, title, muted, description, account, members, alias, shareCard, appInfo);
        this.peerId = peerId;
    }

    @Override
    public ChatType getType() {
        return ChatType.PRIVATE_CHAT;
    }

    /**
     * Null, zero and negative peer IDs all come back as absent; for example, 0 gives absent.
     */
    public Optional<Integer> getPeerId() {
        return Optional.fromNullable((peerId == null || peerId  <= 0) ? null : peerId);
    }
}
