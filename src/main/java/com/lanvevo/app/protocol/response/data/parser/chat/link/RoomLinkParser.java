/*
 * Supplies the link id for room links, read as a long from "rlid".
 */
package com.lanvevo.app.protocol.response.data.parser.chat.link;

import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RoomLinkParser extends BaseLinkParser {

    @Override
    long getLinkId(JsonObject linkInfo) {
        return getLong(linkInfo, "rlid");
    }
}
