package com.alsara.lib.behind.client.action.registry;

import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.session.AsyncCaller;
import com.alsara.lib.behind.client.session.ResultListener;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.Iterator;

/**
 * Hands a received packet to the handler registered for its command (the packet's first key):
 * the handler gets the packet, then the consumer gets the handler. A packet of an unknown command
 * goes nowhere.
 */
public final class ActionDispatcher implements AsyncCaller {

    @Override
    public void send(final Object nativeRequest, final ValueConsumer<ResultListener> consumer) {
        if (!(nativeRequest instanceof JsonObject)) {
            return;
        }
        final Iterator<String> keys = ((JsonObject) nativeRequest).keys();
        if (!keys.hasNext()) {
            return;
        }
        final String command = keys.next();
        final Class<? extends ResultListener> handlerClass = DefaultActionRegistry.lookup(command);
        if (handlerClass == null) {
            Logger.logWarning("no handler for " + command);
            return;
        }
        final ResultListener handler;
        try {
            handler = handlerClass.getDeclaredConstructor().newInstance();
        }
        catch (final ReflectiveOperationException e) {
            Logger.logException(e);
            return;
        }
        handler.onResult(nativeRequest);
        consumer.accept(handler);
    }
}
