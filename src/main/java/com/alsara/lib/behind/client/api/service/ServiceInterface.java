/*
 * Service contract that joins session handling and state listening with listener registration and
 * access to a ServiceRegistry.
 */
package com.alsara.lib.behind.client.api.service;

import com.alsara.lib.behind.client.event.StateListener;
import com.alsara.lib.behind.client.socket.SessionHandler;
import com.alsara.lib.behind.client.session.ServiceRegistry;

public interface ServiceInterface extends SessionHandler, StateListener {

	void addListener(StateListener listener);

	ServiceRegistry getRegistry();
}
