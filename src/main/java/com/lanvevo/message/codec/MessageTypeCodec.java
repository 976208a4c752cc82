/*
 * Stores a predefined content's type as a single integer under "type" and rebuilds the content
 * from that integer.
 */
package com.lanvevo.message.codec;

import com.alsara.corefeatures.model.chat.content.PredefinedContent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelCodecBase;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class MessageTypeCodec extends ModelCodecBase {

    public static JsonObject encode(PredefinedContent content) {
        JsonObject json = new ModelBuilder()
                .put("type", content.getType().getValue())
                .getBundle();

        return json;
    }

    public static PredefinedContent decode(String text) throws BankJsonException {
        JsonObject json = ModelFactory.parseBundle(text);
        // A missing type key falls back to the UNKNOWN value, so decode still builds a content,
        // with its type taken from PredefinedType.from on that fallback.
        int type = getIntOr(json, "type", PredefinedContent.PredefinedType.UNKNOWN.getValue());
        return new PredefinedContent(PredefinedContent.PredefinedType.from(type));
    }
}
