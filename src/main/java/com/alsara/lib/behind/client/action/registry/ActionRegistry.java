package com.alsara.lib.behind.client.action.registry;

import com.alsara.lib.behind.client.session.ResultListener;

/**
 * Registers the handler of a server command; the command is the handler's ServiceTag.
 */
public interface ActionRegistry {

    void register(Class<? extends ResultListener> handler);
}
