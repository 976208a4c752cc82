/*
 * Media parser variant that reads the room message id from rmid; all other fields come from
 * MediaMessageParser.
 */
package com.alsara.corefeatures.remote.api.chat.parser.message.media;

import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RoomMediaMessageParser extends MediaMessageParser {
    @Override
    long parseRoomMessageId(JsonObject bundle) {
        return getLong(bundle, "rmid");
    }
}
