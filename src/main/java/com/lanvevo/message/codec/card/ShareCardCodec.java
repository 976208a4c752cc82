/*
 * Dispatches card messages by card type to a codec for that type. Decode reads the integer under
 * "tp" to choose one, and encode switches on the content's own card type. User cards go through
 * UserCardCodec and contact cards through TextMessageCodec. Any other type becomes the shared
 * NullCardContent on decode, or a new empty bundle on encode.
 */
package com.lanvevo.message.codec.card;

import com.lanvevo.f.n.d.b.cards.card.CardMessage;
import com.lanvevo.core.helper.ChatMessageHelper;
import com.alsara.corefeatures.chat.codec.message.TextMessageCodec;
import com.alsara.corefeatures.model.chat.card.CardContent;
import com.alsara.corefeatures.model.chat.card.ContactCardContent;
import com.alsara.corefeatures.model.chat.card.NullCardContent;
import com.alsara.corefeatures.model.chat.card.UserCardContent;
import com.alsara.corefeatures.model.chat.systemmessage.type.CardType;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ShareCardCodec extends ModelReader {
    public ShareCardCodec() {
    }

    public static CardContent decode(String data) throws BankJsonException {
        JsonObject json = ModelFactory.parseBundle(data);
        CardType type = CardType.from(getIntLegacy("tp", json));

        CardContent content;
        switch (type) {
            case USER_CARD:
                // The original string, not the parsed bundle, is passed on, so the user card codec
                // parses it again. The decoded card is then handed to
                // ChatMessageHelper.applyCardProfile before it is returned.
                content = (new UserCardCodec()).decode(data);
                ChatMessageHelper.applyCardProfile((UserCardContent)content);
                break;
            case CONTACT_CARD:
                content = TextMessageCodec.decode(data);
                break;
            default:
                content = NullCardContent.getInstance();
        }

        return content;
    }

    public static JsonObject encode(CardContent content) {
        JsonObject json;
        switch (content.getCardType()) {
            case USER_CARD:
                // Encode casts by card type, so content that reports USER_CARD must be a
                // CardMessage and CONTACT_CARD must be a ContactCardContent, or a
                // ClassCastException is thrown.
                json = (new UserCardCodec()).encode((CardMessage)content);
                break;
            case CONTACT_CARD:
                json = TextMessageCodec.encode((ContactCardContent)content);
                break;
            default:
                json = ModelFactory.newBundle();
        }

        return json;
    }
}
