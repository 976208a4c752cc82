/*
 * Turns a chat message into a CallSummary keyed by its chat target. The common fields come from
 * MessageParser, and the room type decides whether the target id is the room id or the user id.
 */
package com.lanvevo.core.chat.room.data.parser;

import com.lanvevo.f.o.a.message.parse.MessageParser;
import com.alsara.corefeatures.call.history.CallSummary;
import com.alsara.corefeatures.call.history.CallSummaryImpl;
import com.alsara.corefeatures.call.history.NullCallSummary;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ChatTargetParser extends ModelReader {
    public static CallSummary parseChatTarget(JsonObject message) {
        int eventType = MessageParser.getMsgType(message);
        String traceId = MessageParser.getUuid(message);
        long timestamp = MessageParser.getMsgCs(message);
        int chatType = MessageParser.getRoomType(message);
        // The full serialized message is kept as the summary's extra payload.
        String extra = message.toString();
        switch (ChatType.from(chatType)) {
            case GROUP_CHAT:
            case SECURED_PRIVATE_CHAT:
                long roomId = MessageParser.getMsgRoomId(message);
                return new CallSummaryImpl(traceId, timestamp, eventType, chatType, roomId, extra);
            case PRIVATE_CHAT:
                long userId = MessageParser.getMsgUserId(message);
                return new CallSummaryImpl(traceId, timestamp, eventType, chatType, userId, extra);
            // Any room type other than the three handled cases yields the shared NullCallSummary
            // instance instead of a new summary.
            default:
                return NullCallSummary.getInstance();
        }
    }
}
