/*
 * Dispatches a chat record by its "rmtp" type code: group records go to GroupChatParser, private
 * records to PrivateChatParser, and any other type yields the shared empty room from
 * EmptyChatRoom.getInstance.
 */
package com.lanvevo.core.chat.room.data.parser;

import com.lanvevo.chat.room.model.ChatRoomMarker;
import com.lanvevo.chat.room.model.EmptyChatRoom;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ChatParser extends ModelReader {

    public static ChatRoomMarker parseChat(JsonObject raw) {
        int chatInt = getIntLegacy("rmtp", raw);
        ChatType peerType = ChatType.from(chatInt);

        ChatRoomMarker ret;
        switch (peerType) {
            case GROUP_CHAT: {
                ret = GroupChatParser.parseGroupChat(raw);
                break;
            }
            case PRIVATE_CHAT: {
                ret = PrivateChatParser.parseRecord(raw);
                break;
            }
            // Every chat type other than group or private lands here, so unrecognised codes
            // produce the empty room marker.
            default: {
                ret = EmptyChatRoom.getInstance();
                break;
            }
        }
        return ret;
    }

}
