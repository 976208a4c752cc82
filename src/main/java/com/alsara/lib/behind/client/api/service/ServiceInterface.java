package com.alsara.lib.behind.client.api.service;

import com.alsara.lib.behind.client.event.StateListener;
import com.alsara.lib.behind.client.socket.Handler2;
import com.alsara.lib.behind.client.session.ServiceRegistry;

/**
 * Session handler that is also a state listener and exposes its registry.
 */
public interface ServiceInterface extends Handler2, StateListener {

	void addListener(StateListener listener);

	ServiceRegistry getStats();
}
