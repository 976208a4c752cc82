/*
 * Converts contact cards: decode parses a string into a ContactCardContent built from three string
 * fields, and encode builds a JSON object holding the card type value, user id, avatar and phone.
 */
package com.alsara.corefeatures.chat.codec.message;

import com.alsara.corefeatures.model.chat.card.ContactCardContent;
import com.alsara.lib.behind.client.bundle.ModelCodec;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TextMessageCodec extends ModelCodec {

    public static ContactCardContent decode(String str) throws BankJsonException {
        JsonObject json = ModelFactory.parseBundle(str);
        String userId = getString(json, "");
        String nickname = getString(json, "");
        // Phone uses the key "nn" in both directions, so it survives an encode followed by decode.
        String phone = getString(json, "nn");
        // The card type is not read; the constructor receives only the three strings.
        return new ContactCardContent(userId, nickname, phone);
    }

    public static JsonObject encode(ContactCardContent content) {
        return new com.alsara.lib.behind.client.bundle.ModelBuilder()
                .put("", content.getCardType().getValue())
                .put("", content.getUserId())
                .put("", content.getAvatar())
                .put("nn", content.getPhone()).getBundle();
    }
}
