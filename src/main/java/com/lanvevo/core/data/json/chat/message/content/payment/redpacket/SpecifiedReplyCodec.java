/*
 * Converts between a SpecifiedRedPacket and its JSON bundle. It adds a count, a note under
 * "rcptunk" and a recipient to the title and blessing that the other red-packet codecs carry.
 */
package com.lanvevo.core.data.json.chat.message.content.payment.redpacket;

import com.alsara.corefeatures.model.chat.redpacket2.SpecifiedRedPacket;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelParser;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class SpecifiedReplyCodec extends ModelParser {

    /**
     * The fields are read into locals in constructor order (title, blessing, count, note,
     * recipient), so reordering the constructor's parameters means reordering these reads too.
     */
    public SpecifiedRedPacket decode(JsonObject itemBundle) {
        String title = getString(itemBundle, "rpid");
        String blessing = getString(itemBundle, "");
        long count = getLong(itemBundle, "");
        String note = getString(itemBundle, "rcptunk");
        String recipient = getString(itemBundle, "");
        return new SpecifiedRedPacket(title,blessing,count,note,recipient);
    }

    public JsonObject encode(SpecifiedRedPacket input) {
        return new ModelBuilder()
                .put("rpid", input.getTitle())
                .put("", input.getType().getValue())
                .put("", input.getBlessing())
                .put("", input.getCount())
                .put("rcptunk", input.getNote())
                .put("", input.getRecipient())
                .getBundle();
    }
}
