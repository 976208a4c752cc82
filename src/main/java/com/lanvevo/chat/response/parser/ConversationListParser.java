package com.lanvevo.chat.response.parser;

import com.lanvevo.chat.message.GroupChatMessage;
import com.lanvevo.f.o.a.message.parse.MessageParser;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.MessageList;
import com.alsara.corefeatures.status.ConversationOptions;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the group conversation rows of a sync response into MessageList entries. The keys are
 * those GroupMemberParser reads for the private rows, with the room id under "rid" as the other
 * room rows (ConversationParser, ChatSessionParser) carry it.
 */
final class ConversationListParser extends ModelReader {

    /** One MessageList per array element, in input order. */
    public static List<MessageList> parseConversationList(final JsonArray data) {
        final List<MessageList> rows = new ArrayList<MessageList>();
        for (int count = data.size(), i = 0; i < count; ++i) {
            final JsonObject row = getBundleAt(data, i);
            final long roomId = getLong(row, "rid");
            final Long serverSequence = getLongOrNull(row, "urccs");
            final Long originSequence = getLongOrNull(row, "orcs");
            final Long chatSequence = getLongOrNull(row, "ccs");
            final Integer unreadCount = getIntOrNull(row, "urc");
            final boolean ignore = getBoolean(row, "ise");
            final boolean typed = hasKey(row, "tp");
            final int typeValue = getIntOr(row, "etp", ConversationOptions.SortOrder.UNKNOWN.getValue());
            final List<GroupChatMessage> messages = new ArrayList<GroupChatMessage>();
            final JsonArray tms = getBundleArray(row, "tms");
            for (int n = tms.size(), j = 0; j < n; ++j) {
                messages.add(MessageParser.buildChatMessage(getBundleAt(tms, j)));
            }
            rows.add(new MessageList(roomId, serverSequence, originSequence, chatSequence, unreadCount, ignore, typed,
                    ConversationOptions.SortOrder.from(typeValue), messages));
        }
        return rows;
    }
}
