package com.alsara.corefeatures.chat.codec.message;

import com.alsara.corefeatures.model.chat.message.content.card.CardMessage;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class MessageEncoderBase {

    protected JsonObject encode(CardMessage message) {
        return new ModelBuilder()
                .put("", message.getMessageType().getValue())
                .put("uid", message.getSenderId())
                .put("", message.getStatusCode())
                .put("", message.getBodyText())
                .put("", message.getPreviewText()).getBundle();
    }
}
