/*
 * Decodes and encodes group red packet collection messages under the keys rpid, uid, unk, rrmk and
 * tp. Decode also looks up a display name through ContactFacade, using the chat id and the user
 * id.
 */
package com.lanvevo.message.codec.chat;

import com.lanvevo.f.sync.ContactFacade;
import com.alsara.corefeatures.model.chat.redpacket.CollectRedPacketDetailContent;
import com.alsara.corefeatures.model.recommend.RecommendType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelCodecBase;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class GroupMessageCodec {

    public CollectRedPacketDetailContent decode(String data, long chatId) throws BankJsonException {
        JsonObject json = ModelFactory.parseBundle(data);

        String redPacketId = ModelCodecBase.getString(json, "rpid");
        long userId = ModelReader.getLong(json, "uid");
        String name = ModelCodecBase.getString(json, "unk");
        String remarks = ModelCodecBase.getString(json, "rrmk");
        RecommendType tp = RecommendType.from(ModelReader.getIntLegacy("tp", json));
        // This value is not stored in the bundle but resolved at decode time from the
        // ContactFacade singleton, so the result depends on that facade's current data.
        String amount = ContactFacade.getInstance().resolveDisplayName(chatId, userId);
        return new CollectRedPacketDetailContent(redPacketId, userId, name, remarks, tp, amount);
    }

    public JsonObject encode(CollectRedPacketDetailContent packet) {
        // The tp key stores the integer value of the type, which decode turns back with
        // RecommendType.from. No resolved name is written.
        JsonObject json = new ModelBuilder()
                .put("rpid", packet.getTitle())
                .put("tp", packet.getRedPacket().getValue())
                .put("uid", packet.getAmount())
                .put("unk", packet.getSender())
                .put("rrmk", packet.getNote())
                .getBundle();

        return json;
    }
}
