/*
 * Converts between a RandomRedPacket and its JSON bundle, using the same fields as the general
 * packet: a title under "rpid", a blessing, and the type value on encode.
 */
package com.lanvevo.core.data.json.chat.message.content.payment.redpacket;

import com.alsara.corefeatures.model.chat.redpacket2.RandomRedPacket;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelParser;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class RandomReplyCodec extends ModelParser {

    /**
     * getString comes from ModelParser, and decode keeps no state, so the fresh instance that
     * ReplyCodec creates for each call behaves the same as a shared one would.
     */
    public RandomRedPacket decode(JsonObject itemBundle) {
        String title = getString(itemBundle, "rpid");
        String blessing = getString(itemBundle, "");
        return new RandomRedPacket(title,blessing);
    }

    public JsonObject encode(RandomRedPacket input) {
        return new ModelBuilder()
                .put("rpid", input.getTitle())
                .put("", input.getType().getValue())
                .put("", input.getBlessing())
                .getBundle();
    }
}
