/*
 * Turns the tdlg array of a JSON object into a list of ConversationTimes, one entry per element,
 * kept in array order. Each entry holds the element's tmstp timestamp, its rid room id and a
 * ChatType decoded from rtp. A new list is built on every call.
 */
package com.alsara.corefeatures.request.mute;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.server.data.common.model.ConversationTimes;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public final class TimelineParser extends JsonHelper {
    public static List<ConversationTimes> parseTimeline(JsonObject json) {
        List<ConversationTimes> list = new ArrayList<>();
        // A null object, or one without tdlg, yields an empty list rather than null.
        if (json != null && json.has("tdlg")) {
            JsonArray timedRoomList = ModelReader.getBundleArray(json, "tdlg");
            for (int i = 0; i < timedRoomList.length(); i++) {
                JsonObject timedRoom = ModelReader.getBundleAt(timedRoomList, i);
                long timestamp = ModelReader.getLong(timedRoom, "tmstp");
                long roomId = ModelReader.getLong(timedRoom, "rid");
                // getIntLegacy takes the key first and the object second, the reverse of getLong's
                // argument order.
                ChatType chatType = ChatType.from(ModelReader.getIntLegacy("rtp", timedRoom));
                list.add(new ConversationTimes(timestamp, chatType, roomId));
            }
        }
        return list;
    }
}
