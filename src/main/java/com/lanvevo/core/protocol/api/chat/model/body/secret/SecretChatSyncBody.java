package com.lanvevo.core.protocol.api.chat.model.body.secret;

import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

/**
 * Body of the secret-chat sync request: the current user's id and the sync version to sync from.
 */
public final class SecretChatSyncBody extends IdentifiedEntity {

    private final long version;

    public SecretChatSyncBody(long userId, long version) {
        super(userId);
        this.version = version;
    }

    public long getVersion() {
        return version;
    }
}
