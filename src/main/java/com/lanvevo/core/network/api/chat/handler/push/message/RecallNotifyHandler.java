/*
 * Decodes a pushed message into a ChatTarget and hands it straight to the singleton
 * MessageDispatcher, with no task wrapper.
 */
package com.lanvevo.core.network.api.chat.handler.push.message;

import com.lanvevo.protocol.decode.MessageDecoder;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.f.o.a.c.c.model.chat.ChatTarget;
import com.lanvevo.core.protocol.im.client.handler.message.receive.dispatch.MessageDispatcher;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag("RCF")
public final class RecallNotifyHandler extends AbstractHandler {

    @Override
    protected void handle(JsonObject data) {
        ChatTarget message = MessageDecoder.decodeMessage(data);
        // This dispatcher is a different class from the one AnonymousChatHandler creates per
        // message.
        MessageDispatcher.getInstance().dispatch(message);
    }

}
