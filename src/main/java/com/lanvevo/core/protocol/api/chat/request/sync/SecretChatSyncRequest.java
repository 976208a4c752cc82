package com.lanvevo.core.protocol.api.chat.request.sync;

import com.lanvevo.core.protocol.api.chat.model.body.secret.SecretChatSyncBody;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * Asks the server for the secret chats' settings and state since a sync version (sent when the
 * server notices SECURED_PRIVATE_CHAT_ROOM_SETTINGS_CHANGED).
 * <p>
 * UNKNOWN: the protocol tag (no @ServiceTag handler, comment or constant in the tree names it) and
 * the key of the version. The class therefore carries no @ComponentTag, and ProtocolRequest
 * refuses to send it ("Socket protocol name not defined") until the tag is known. The payload
 * holds the user id under "msuid", the key every request of this protocol uses for it.
 */
public final class SecretChatSyncRequest extends ProtocolRequest {

    private final SecretChatSyncBody source;

    public SecretChatSyncRequest(SecretChatSyncBody source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return new ModelBuilder().put("msuid", source.getId()).getBundle();
    }
}
