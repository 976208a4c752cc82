/*
 * Reads and writes user card messages. Decode builds a CardMessage from the uid, unk, avt, sig, cc
 * and mid keys, and encode takes the bundle from the base encoder and adds cc and mid to it.
 */
package com.lanvevo.message.codec.card;

import com.lanvevo.f.n.d.b.cards.card.CardMessage;
import com.alsara.corefeatures.chat.codec.message.MessageEncoderBase;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;

public final class UserCardCodec extends MessageEncoderBase {
    public UserCardCodec() {
    }

    public CardMessage decode(String data) throws BankJsonException {
        JsonObject json = ModelFactory.parseBundle(data);
        long storyId = ModelReader.getLong(json, "uid");
        String nickname = ModelReader.getString(json, "unk");
        String avatar = ModelReader.getString(json, "avt");
        String remarks = ModelReader.getString(json, "sig");
        int wordingCount = ModelReader.getIntLegacy("cc", json);
        long wordingId = ModelReader.getLong(json, "mid");
        // The count under cc and the value under mid are combined into one TimedCountImpl, which
        // encode reads back through getCard, getCount and getDuration.
        TimedCount timedWording = new TimedCountImpl(wordingCount, wordingId);
        CardMessage content = new CardMessage(storyId, nickname, avatar, timedWording);
        // The sig value is set through setPhone after construction rather than passed to the
        // constructor.
        content.setPhone(remarks);
        return content;
    }

    public JsonObject encode(CardMessage content) {
        TimedCount timed = content.getCard();
        return (new ModelBuilder(super.encode(content))).put("cc", timed.getCount()).put("mid", timed.getDuration()).getBundle();
    }
}
