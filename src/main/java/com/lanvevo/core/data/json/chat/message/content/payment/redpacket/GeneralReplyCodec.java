/*
 * Converts between a GeneralRedPacket and its JSON bundle. decode reads a title under "rpid" and a
 * blessing, and encode writes those two fields plus the packet's type value.
 */
package com.lanvevo.core.data.json.chat.message.content.payment.redpacket;

import com.alsara.corefeatures.model.chat.redpacket2.GeneralRedPacket;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelParser;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class GeneralReplyCodec {

    /**
     * The type value that encode writes is not read back here, because ReplyCodec picks this codec
     * from the type before it calls decode.
     */
    public GeneralRedPacket decode(JsonObject itemBundle) {
        String title = ModelParser.getString(itemBundle, "rpid");
        String blessing = ModelParser.getString(itemBundle, "");
        return new GeneralRedPacket(title,blessing);
    }

    public JsonObject encode(GeneralRedPacket input) {
        return new ModelBuilder()
                .put("rpid", input.getTitle())
                .put("", input.getType().getValue())
                .put("", input.getBlessing())
                .getBundle();
    }
}
