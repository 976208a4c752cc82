/*
 * Text parser variant that reads the rfid from the rfid key; all other fields come from
 * AbstractRfidMessageParser.
 */
package com.alsara.corefeatures.remote.api.chat.parser.message.text;

import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RfidMessageParser extends AbstractRfidMessageParser {
    @Override
    long parseRfid(JsonObject bundle) {
        return getLong(bundle, "rfid");
    }
}
