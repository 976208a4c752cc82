/*
 * Sends red-packet JSON to one of three per-kind codecs. decode parses the string once, reads an
 * integer type, maps it through RecommendType.from and passes the same bundle to the general,
 * specified or random codec. encode switches on the packet's own type and casts to the matching
 * subclass. Each codec is created fresh for each call and holds no fields.
 */
package com.lanvevo.core.data.json.chat.message.content.payment.redpacket;

import com.alsara.corefeatures.model.chat.redpacket2.GeneralRedPacket;
import com.alsara.corefeatures.model.chat.redpacket2.RandomRedPacket;
import com.alsara.corefeatures.model.chat.redpacket2.RedPacket;
import com.alsara.corefeatures.model.chat.redpacket2.SpecifiedRedPacket;
import com.alsara.corefeatures.model.chat.redpacket2.UnknownRedPacket;
import com.alsara.corefeatures.model.recommend.RecommendType;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelParser;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.bundle.json.JsonObjects;

public final class ReplyCodec {

    public static RedPacket decode(String model) throws BankJsonException {
        JsonObject itemBundle = ModelFactory.parseBundle(model);
        int value = ModelParser.readInt("", itemBundle);
        RedPacket info;
        // A value that maps to none of GENERAL, SPECIFIED or RANDOM returns the UnknownRedPacket
        // singleton rather than throwing, but malformed JSON still throws BankJsonException from
        // parseBundle.
        switch (RecommendType.from(value)){
            case GENERAL:
                info = generalCodec().decode(itemBundle);
                break;
            case SPECIFIED:
                info = specifiedCodec().decode(itemBundle);
                break;
            case RANDOM:
                info = randomCodec().decode(itemBundle);
                break;
            default:
                info = UnknownRedPacket.getInstance();
                break;
        }
        return info;
    }

    public static JsonObject encode(RedPacket info) {
        JsonObject bundle;

        // The casts assume that getType agrees with the runtime class, so a GENERAL packet whose
        // class is not GeneralRedPacket fails with ClassCastException; every other type encodes as
        // an empty object.
        switch (info.getType()){
            case GENERAL:
                bundle = generalCodec().encode((GeneralRedPacket)info);
                break;
            case SPECIFIED:
                bundle = specifiedCodec().encode((SpecifiedRedPacket) info);
                break;
            case RANDOM:
                bundle = randomCodec().encode((RandomRedPacket) info);
                break;
            default:
                bundle = JsonObjects.empty();
                break;
        }
        return bundle;
    }

    private static GeneralReplyCodec generalCodec() {
        return new GeneralReplyCodec();
    }

    private static RandomReplyCodec randomCodec() {
        return new RandomReplyCodec();
    }

    private static SpecifiedReplyCodec specifiedCodec() {
        return new SpecifiedReplyCodec();
    }
}
