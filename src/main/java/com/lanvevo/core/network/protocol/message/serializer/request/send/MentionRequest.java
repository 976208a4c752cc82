/*
 * Builds a group chat send request by copying the base bundle from ChatMessageRequest into a new
 * builder and adding the conversation id, mention flag, nickname and self-destruct time. It then
 * adds the mentioned members, adds the screenshot system type when it applies, and writes the
 * message body last. A missing nickname is sent as an empty string rather than dropped.
 */
package com.lanvevo.core.network.protocol.message.serializer.request.send;

import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.GroupConversation;
import com.lanvevo.core.util.OptionalIdUtil;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.StringUtils;

public final class MentionRequest {

    public static JsonObject toRequest(GroupConversation event) {
        // Starts from the shared chat message fields, then adds group keys; "atall" is added only
        // when isMentionAll() is true.
        ModelBuilder builder = new ModelBuilder(ChatMessageRequest.toRequest(event)).
                put("msrid", event.getConversationId()).
                putIfTrue("atall", event.isMentionAll()).
                put("amsnm", event.getNickname().or("")).
                put("sdt", event.getSelfDestructTime());
        // Mention keys come before the body, but the order only changes where keys sit in the
        // bundle.
        addRecipients(builder, event);
        addSystemType(builder, event);
        // The base bundle has no body, so this call is what puts "msg" into the group request.
        ChatMessageRequest.addMessageBody(builder, event);
        return builder.getBundle();
    }

    private static void addRecipients(ModelBuilder builder, GroupConversation event) {
        if (event.hasMentions()) {
            // Mentioned ids become one comma-separated string, so ids 7 and 9 give "7,9", and
            // names go into "atunks" as an array in mention-list order. When hasMentions is false,
            // neither key is sent.
            builder.put("atuid", StringUtils.joinLongs(OptionalIdUtil.toIdList(event.getMentions()), ','));
            JsonArray names = ModelFactory.newArray();
            for (ContactEntry entry : event.getMentions()) {
                names.add(entry.getName());
            }
            builder.put("atunks", names);
        }
    }

    private static void addSystemType(ModelBuilder builder, GroupConversation event) {
        MessageContent self = event.getSelf();
        // "tp" is set only for a SYSTEM message whose type is SCREENSHOT_TAKEN. The cast to
        // SystemMessage is reached only after the content type check passes.
        if (MessageContent.ContentType.SYSTEM == self.getContentType() && SystemMessageType.SCREENSHOT_TAKEN == ((SystemMessage) self).getType()) {
            builder.put("tp", ((SystemMessage) self).getType().getValue());
        }
    }

}
