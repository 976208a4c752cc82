/*
 * Builds one ChatSnapshot for each conversation object in an array, keeping the input order. Each
 * snapshot holds the object's id, ignore flag, sort order and origin sequence. It also holds the
 * messages under "tms", which parseConversationEntries hands one by one to
 * MessageParser.buildSecuredMessage.
 */
package com.lanvevo.chat.response.parser;

import com.google.common.base.Optional;
import com.lanvevo.chat.message.SecuredPrivateChatMessage;
import com.lanvevo.f.o.a.message.parse.MessageParser;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ChatSnapshot;
import com.alsara.corefeatures.status.ConversationOptions;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ConversationParser extends ModelReader
{
    public static List<ChatSnapshot> parseConversations(final JsonArray data) {
        final List<ChatSnapshot> conversations = (List<ChatSnapshot>)new ArrayList();
        for (int count = data.size(), i = 0; i < count; ++i) {
            final JsonObject conversationJsonObject = ModelReader.getBundleAt(data, i);
            final long chatId = getLong(conversationJsonObject, "rid");
            final boolean ignore = getBoolean(conversationJsonObject, "ise");
            final ConversationOptions.SortOrder sortOrder = ConversationOptions.SortOrder.from(getIntLegacy("etp", conversationJsonObject));
            final List<SecuredPrivateChatMessage> entries = parseConversationEntries(conversationJsonObject);
            final long originSequence = getLong(conversationJsonObject, "orcs");
            // Only a strictly positive "orcs" counts as an origin sequence. A value of 42 becomes
            // Optional.of(42), while 0 or any negative value becomes absent.
            final Optional<Long> originChatSequenceOpt = (0L < originSequence) ? Optional.of(originSequence) : Optional.absent();
            // The constructor receives the origin sequence second, before the ignore flag, which
            // is not the order the values are read in.
            conversations.add(new ChatSnapshot(chatId, originChatSequenceOpt, ignore, sortOrder, entries));
        }
        return conversations;
    }
    
    private static List<SecuredPrivateChatMessage> parseConversationEntries(final JsonObject data) {
        final List<SecuredPrivateChatMessage> result = (List<SecuredPrivateChatMessage>)new ArrayList();
        // Each element of "tms" becomes one secured message, in array order.
        final JsonArray tms = getBundleArray(data, "tms");
        for (int count = tms.size(), i = 0; i < count; ++i) {
            final JsonObject target = ModelReader.getBundleAt(tms, i);
            result.add(MessageParser.buildSecuredMessage(target));
        }
        return result;
    }
}
