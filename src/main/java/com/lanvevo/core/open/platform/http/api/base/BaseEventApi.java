/*
 * Base request that, just before dispatch, passes each chat packet handler from the shared
 * registry to handleEvent. An exception from one handler is logged and skipped, so the rest still
 * run. Subclasses override handleEvent to act on each handler.
 */
package com.lanvevo.core.open.platform.http.api.base;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ValueConsumer;

public abstract class BaseEventApi extends BaseRequest {
    protected BaseEventApi(MessageListener listener) {
        super(listener);
    }

    @Override
    protected void beforeDispatch() {
        ChatEventRegistry.getInstance().forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                try {
                    handleEvent(listener);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        });
    }

    /**
     * Empty by default, so subclasses that don't care about chat handlers need not override it.
     */
    protected void handleEvent(ChatPacketHandler listener) {

    }
}
