/*
 * Supplies the item step for AbstractLinkListParser, turning each "lnks" entry into a MessageList
 * with a fresh RoomLinkParser.
 */
package com.lanvevo.chat.parse.user.link;

import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.app.protocol.response.data.parser.chat.link.RoomLinkParser;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class LinkListParser extends AbstractLinkListParser {

    @Override
    MessageList buildItem(JsonObject object) {
        return new RoomLinkParser().parseLinkInfo(object);
    }

}
