/*
 * Builds a list of ChatRoomDetail from a JSON object by walking the "ich" array nested under
 * "gmrich". Each entry's "cs" count is paired with the room options that
 * GroupChatParser.parseGroupChat reads from that entry's own "ich" bundle.
 */
package com.lanvevo.chat.parse;

import com.lanvevo.chat.room.ChatRoomDetail;
import com.lanvevo.chat.room.model.ChatRoomOptions;
import com.lanvevo.core.chat.room.data.parser.GroupChatParser;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ChatListParser {

    public static List<ChatRoomDetail> parseItems(JsonObject object) {
        List<ChatRoomDetail> chatRoomInfos = new ArrayList<>();
        // Without the "gmrich" key the method returns an empty list rather than failing.
        if (ModelReader.hasKey(object, "gmrich")) {
            JsonArray itemEntries = ModelReader.getBundleArray(ModelReader.getBundle(object, "gmrich"), "ich");
            for (int i = 0; i < itemEntries.size(); i++) {
                try {
                    JsonObject itemEntry = itemEntries.getObject(i);
                    // A missing "cs" value counts as 0.
                    long unReadCount = ModelReader.getOptionalLong(itemEntry, "cs").or(0L);
                    ChatRoomOptions chatRoomOptions = GroupChatParser.parseGroupChat(
                            ModelReader.getBundle(itemEntry, "ich"));
                    chatRoomInfos.add(new ChatRoomDetail(unReadCount, chatRoomOptions));
                } catch (BankJsonException e) {
                    // An entry that fails to parse is logged and skipped, so the list can be
                    // shorter than the array; three entries with the second failing give two
                    // results, still in array order.
                    e.printStackTrace();
                }

            }
        }
        return chatRoomInfos;
    }

}
