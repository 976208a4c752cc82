/*
 * Builds a private chat send request from the ChatMessageRequest base by adding the conversation
 * id under "mstuid", the plain message body and, for screenshot notices, a "tp" type key.
 */
package com.lanvevo.core.network.protocol.message.serializer.request.send;

import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.PrivateConversation;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ScreenshotNoticeRequest {

    public static JsonObject toRequest(PrivateConversation event) {
        // The self-destruct time is sent under "sdt" and the last received key under "pruuid" only when present.
        ModelBuilder builder = new ModelBuilder(ChatMessageRequest.toRequest(event)).
                put("mstuid", event.getConversationId()).
                putStringIfPresent("pruuid", event.getLastReceivedKey()).
                put("sdt", event.getSelfDestructTime());
        // The body goes into the builder before getBundle is called, while "tp" is put straight
        // into the finished bundle afterwards.
        ChatMessageRequest.addMessageBody(builder, event);
        JsonObject bundle = builder.getBundle();
        MessageContent self = event.getSelf();
        // Only a SCREENSHOT_TAKEN system message gets "tp", carrying that type's value. Any other
        // content, including other system message types, leaves "tp" out.
        if (MessageContent.ContentType.SYSTEM == self.getContentType() && SystemMessageType.SCREENSHOT_TAKEN == ((SystemMessage) self).getType()) {
            bundle.put("tp", ((SystemMessage) self).getType().getValue());
        }
        return bundle;
    }
}
