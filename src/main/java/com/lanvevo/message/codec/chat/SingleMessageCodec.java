/*
 * Handles single-chat red packet collection messages, which carry only an id under rpid and a type
 * under tp.
 */
package com.lanvevo.message.codec.chat;

import com.alsara.corefeatures.model.chat.redpacket.CollectRedPacketSimpleContent;
import com.alsara.corefeatures.model.recommend.RecommendType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelCodecBase;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class SingleMessageCodec {

    public CollectRedPacketSimpleContent decode(String data) throws BankJsonException {
        JsonObject json = ModelFactory.parseBundle(data);

        String redPacketId = ModelCodecBase.getString(json, "rpid");
        // The integer under tp is read with getIntLegacy and mapped through RecommendType.from,
        // the reverse of the getValue call in encode.
        RecommendType bigAmount = RecommendType.from(ModelReader.getIntLegacy("tp", json));
        return new CollectRedPacketSimpleContent(redPacketId, bigAmount);
    }

    public JsonObject encode(CollectRedPacketSimpleContent credential) {
        // Unlike the group form, no user, name or remarks keys are written, so decode reads only
        // these two.
        JsonObject json = new ModelBuilder()
                .put("rpid", credential.getTitle())
                .put("tp", credential.getRedPacket().getValue())
                .getBundle();

        return json;
    }
}
