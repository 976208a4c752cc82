/*
 * Decodes a pushed operation record, has a new ChatMessageHandler process it, then dispatches the
 * same record to ChatEventRegistry, all on the calling thread.
 */
package com.lanvevo.core.network.api.chat.handler.push.message;

import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.protocol.decode.OperationDecoder;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.f.o.a.c.c.model.chat.ChatEventRecord;
import com.lanvevo.core.protocol.api.update.handler.sync.status.ChatMessageHandler;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag("RDLG")
public final class GroupDeleteHandler extends AbstractHandler {

    @Override
    protected void handle(JsonObject data) {
        ChatEventRecord message = OperationDecoder.decodeOperation(data);
        new ChatMessageHandler().handleMessage(message);
        // Runs only after handleMessage returns, so registry listeners come after that handler's
        // processing.
        ChatEventRegistry.getInstance().dispatch(message);
    }
}
