/*
 * Supplies the item step for AbstractContactListParser, turning each "files" entry into a
 * TextMessage with a fresh RfidMessageParser per entry.
 */
package com.lanvevo.chat.parse.user.contact;

import com.alsara.corefeatures.model.chat.message.TextMessage;
import com.alsara.corefeatures.remote.api.chat.parser.message.text.RfidMessageParser;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ContactListParser extends AbstractContactListParser {

    @Override
    TextMessage buildItem(JsonObject object) {
        return new RfidMessageParser().parseMessage(object);
    }

}
