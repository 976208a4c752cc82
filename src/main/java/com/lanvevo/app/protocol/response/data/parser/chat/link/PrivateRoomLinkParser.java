/*
 * Supplies the link id for private-room links, read as a long from "prlid".
 */
package com.lanvevo.app.protocol.response.data.parser.chat.link;

import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class PrivateRoomLinkParser extends BaseLinkParser {

    @Override
    long getLinkId(JsonObject linkInfo) {
        return getLong(linkInfo, "prlid");
    }
}
