/*
 * Supplies the item step for AbstractContactListParser, turning each "files" entry into a
 * TextMessage with a fresh ParentRfidMessageParser per entry.
 */
package com.lanvevo.chat.parse.user.contact;

import com.alsara.corefeatures.model.chat.message.TextMessage;
import com.alsara.corefeatures.remote.api.chat.parser.message.text.ParentRfidMessageParser;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ContactDetailParser extends AbstractContactListParser {

    @Override
    TextMessage buildItem(JsonObject object) {
        return new ParentRfidMessageParser().parseMessage(object);
    }

}
