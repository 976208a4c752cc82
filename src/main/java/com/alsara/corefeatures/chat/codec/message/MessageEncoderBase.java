/*
 * Builds a JSON object from a user card that holds its content type as an integer value, user id,
 * nickname, signature and phone.
 */
package com.alsara.corefeatures.chat.codec.message;

import com.alsara.corefeatures.model.chat.card.UserCardContent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class MessageEncoderBase {

    /**
     * Protected and non-static, so it is called from subclass instances or from this package, and
     * it returns the object rather than a string.
     */
    protected JsonObject encode(UserCardContent message) {
        return new ModelBuilder()
                .put("", message.getContentType().getValue())
                .put("uid", message.getUserId())
                .put("", message.getNickname())
                .put("", message.getSignature())
                .put("", message.getPhone()).getBundle();
    }
}
