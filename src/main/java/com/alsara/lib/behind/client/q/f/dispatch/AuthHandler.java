/*
 * Handles an authentication result bundle synchronously on the calling thread. handle parses it
 * into a SessionInfo with PairParser and runs AuthTask directly rather than scheduling it. The
 * task first stores the parsed timestamp as the session nonce and only then broadcasts the
 * SessionInfo.
 */
package com.alsara.lib.behind.client.q.f.dispatch;

import com.alsara.lib.behind.client.session.SessionManager;

import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.q.f.model.SessionInfo;
import com.alsara.lib.behind.client.parse.PairParser;

/**
 * Handles the result of an authentication request.
 */
@ServiceTag(value = "AUTH")
public final class AuthHandler extends MessageHandler {
	@Override
	protected void handle(final JsonObject message) {
		final SessionInfo sessionInfo = PairParser.parse(message);
		new AuthTask(sessionInfo).run();
	}

	private final class AuthTask implements Runnable {
		private final SessionInfo sessionInfo;

	AuthTask(final SessionInfo sessionInfo) {
			super();
			this.sessionInfo = sessionInfo;
		}

		@Override
		public void run() {
			// The login's nonce opens the session for the other requests (MessageSocket, SessionInterceptor).
			SessionManager.getInstance().setNonce(sessionInfo.getTimestamp());
			// This must come after setNonce, so that listeners reacting to the broadcast already
			// see the new nonce in SessionManager.
			ServiceLookup.getDataEventBroadcaster().dispatch(sessionInfo);
		}
	}
}
