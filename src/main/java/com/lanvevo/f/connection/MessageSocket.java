/*
 * Session that carries outgoing text over the SocketClient transport and holds back anything
 * except authentication traffic until the session manager reports the user as authenticated.
 */
package com.lanvevo.f.connection;

import com.alsara.lib.behind.client.socket.AbstractTransport;
import com.alsara.lib.behind.client.socket.Session;
import com.alsara.lib.behind.client.socket.SocketLogger;
import com.alsara.lib.behind.client.session.SessionManager;
import com.alsara.lib.behind.client.protocol.state.ProtocolState;

public final class MessageSocket extends Session {
	private MessageSocket() {
		super(ProtocolState.getInstance());
	}

	private static class Holder {

		public static final MessageSocket instance = new MessageSocket();
	}

	public static MessageSocket getInstance() {
		return Holder.instance;
	}

	@Override
	public void onMessage(String text) {
		// Before authentication, only text starting with {"AUTH is written. Anything else triggers
		// a connect attempt and is dropped, not queued. The cast requires the active transport to
		// be a SocketClient.
		if (!SessionManager.getInstance().isAuthenticated() && !text.startsWith("{\"AUTH")) {
			ConnectionManager.getInstance().connect();
			SocketLogger.logWarn("Message discarded: " + text);
		} else {
			((SocketClient) AbstractTransport.getInstance()).writeToConnection(text);
		}
	}
}
