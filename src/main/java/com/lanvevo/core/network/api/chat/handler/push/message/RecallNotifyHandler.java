package com.lanvevo.core.network.api.chat.handler.push.message;

import com.lanvevo.protocol.decode.MessageDecoder;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.core.network.api.chat.model.push.chat.RecallNotice;
import com.lanvevo.core.network.api.chat.process.incoming.message.recall.RecallMessageDispatcher;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Decodes a recall notice and hands it to the recall dispatcher.
 */
@ServiceTag("RCF")
public final class RecallNotifyHandler extends AbstractHandler {

    @Override
    protected void handle(JsonObject data) {
        RecallNotice message = MessageDecoder.decodeMessage(data);
        RecallMessageDispatcher.getInstance().dispatch(message);
    }

}
