/*
 * Builds a send request for a secured private chat by taking the base bundle from
 * ChatMessageRequest and then overriding or adding keys. The chat type is forced to the secured
 * value, and the peer and conversation ids are added. The content payload is serialized to a JSON
 * string, encrypted with a key looked up by conversation id, and sent as "msg": {"enct":
 * cipherText}.
 */
package com.lanvevo.core.network.protocol.message.serializer.request.send;

import com.google.common.base.Optional;
import com.lanvevo.f.config.ServerSettings;
import com.lanvevo.chat.message.manager.ChatRecordManager;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.SecuredPrivateConversation;
import com.lanvevo.f.o.a.c.g.a.d.payload.ContentPayloadMapper;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class EncryptedMessageRequest {

    public static JsonObject toRequest(SecuredPrivateConversation event) {
        JsonObject bundle = ChatMessageRequest.toRequest(event);
        // This overwrites the "rmtp" value the base bundle took from the event, so the secured
        // type is sent whatever the event's own type is.
        bundle.put("rmtp", ChatType.SECURED_PRIVATE_CHAT.getValue());
        bundle.put("tuid", event.getPeerId());
        bundle.put("msrid", event.getConversationId());
        Optional<String> lastReceivedKey = event.getLastReceivedKey();
        // "pruuid" is written only when the event holds a last received key.
        if (lastReceivedKey.isPresent()) {
            bundle.put("pruuid", lastReceivedKey.get());
        }
        MessageContent self = event.getSelf();
        // Only a system message of type SCREENSHOT_TAKEN adds "tp". The cast to SystemMessage runs
        // only after the content type check has passed, because && short-circuits.
        if (MessageContent.ContentType.SYSTEM == self.getContentType() && SystemMessageType.SCREENSHOT_TAKEN == ((SystemMessage) self).getType()) {
            bundle.put("tp", ((SystemMessage) self).getType().getValue());
        }
        addEncryptedMessage(bundle, event);
        return bundle;
    }

    // Encrypts with the key stored for the chat; empty when no key is stored.
    private static String encryptText(long sid, String modelJson) {
        Optional<String> keyOpt = ChatRecordManager.getInstance().getDraft(sid);
        if (keyOpt.isPresent()) {
            return ServerSettings.getInstance().getCipherService().encryptText(keyOpt.get(), modelJson);
        } else {
            return "";
        }
    }

    private static void addEncryptedMessage(JsonObject bundle, SecuredPrivateConversation event) {
        JsonObject payload = ContentPayloadMapper.toPayload(event.getType(), event.getSelf());
        // The whole payload object is encrypted in its string form. Without a stored key the
        // cipher text is empty, so "enct" is still sent, as an empty string.
        String cipherText = encryptText(event.getConversationId(), payload.toString());
        bundle.put("msg", (new ModelBuilder().put("enct", cipherText)).getBundle());
    }
}
