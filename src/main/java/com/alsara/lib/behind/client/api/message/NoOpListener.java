/*
 * Singleton MessageListener whose onMessage does nothing; getInstance always returns the one
 * instance created when the class loads.
 */
package com.alsara.lib.behind.client.api.message;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class NoOpListener implements MessageListener {

	private static final NoOpListener INSTANCE = new NoOpListener();

	private NoOpListener() {
	}

	@Override
	public void onMessage(BaseMessage message) {
	}

	public static NoOpListener getInstance() {
		return INSTANCE;
	}
}
