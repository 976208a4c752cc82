package com.alsara.lib.behind.client.action.registry;

import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.session.ResultListener;
import com.alsara.lib.behind.client.util.ReflectUtils;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process-wide table of command handlers that ActionDispatcher reads. A later registration of
 * the same command replaces the earlier one.
 */
public final class DefaultActionRegistry implements ActionRegistry {

    private static final Map<String, Class<? extends ResultListener>> HANDLERS = new ConcurrentHashMap<>();

    @Override
    public void register(final Class<? extends ResultListener> handler) {
        HANDLERS.put(key(ReflectUtils.getAnnotation(handler, ServiceTag.class).value()), handler);
    }

    /** The handler class of the command, or null when none is registered. */
    static Class<? extends ResultListener> lookup(final String command) {
        return HANDLERS.get(key(command));
    }

    private static String key(final String command) {
        return command.toUpperCase(Locale.US);
    }
}
