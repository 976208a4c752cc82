/*
 * Parses an incoming bundle into a Credential with DeviceParser and broadcasts it through the data
 * event broadcaster. SyncTask is a Runnable but is run directly, so the broadcast finishes on the
 * calling thread before handle returns.
 */
package com.alsara.lib.behind.client.q.f.dispatch;

import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.q.f.model.Credential;
import com.alsara.lib.behind.client.parse.DeviceParser;

public abstract class CacheSyncHandler extends MessageHandler {

	@Override
	protected void handle(final JsonObject message) {
		final Credential credential = DeviceParser.parse(message);
		new SyncTask(credential).run();
	}

	private class SyncTask implements Runnable {
		private final Credential credential;

	private SyncTask(final Credential credential) {
			super();
			this.credential = credential;
		}

		@Override
		public void run() {
			ServiceLookup.getDataEventBroadcaster().dispatch(credential);
		}
	}
}
