/*
 * Transport that opens a SmartSocket connection and turns its listener callbacks into this
 * transport's connected flag and fire events, with MessageSocket as the session that writes
 * outgoing text.
 */
package com.lanvevo.f.connection;

import com.google.common.collect.ImmutableCollection;
import com.alsara.lib.behind.client.socket.AbstractTransport;
import com.alsara.lib.behind.client.socket.Connection;
import com.alsara.lib.behind.client.net.ServerEndpoint;
import com.alsara.lib.behind.client.socket.SmartSocket;
import com.alsara.lib.behind.client.socket.SocketListenerAdapter;

public class SocketClient extends AbstractTransport {
	private final Connection transport;

	public SocketClient() {
		this.transport = createTransport();
		// Setting the inherited session field here ties every SocketClient to the one
		// MessageSocket.
		this.session = MessageSocket.getInstance();
	}

	@Override
	public void close() {
		this.transport.close();
	}

	public void writeToConnection(String message) {
		// Encodes with the platform default charset, matching the decoding in onReceived.
		this.transport.send(message.getBytes());
	}

	@Override
	protected void doConnect(ImmutableCollection<ServerEndpoint> servers) {
		// Fires the idle event before opening, so listeners see it before any connection callback
		// from this attempt.
		fireIdle();
		this.transport.open(servers);
	}

	private Connection createTransport() {
		return new SmartSocket(new SocketListenerAdapter() {
			@Override
			public void onFailed(Connection source) {
				setConnected(false);
				SocketClient.this.fireOpened();
			}

			@Override
			public void onDisconnected(Connection source) {
				setConnected(false);
				SocketClient.this.fireClosed();
			}

			@Override
			public void onConnected(Connection source) {
				setConnected(true);
				SocketClient.this.fireReady();
			}

			@Override
			public void onReset(Connection source) {
				setConnected(false);
				SocketClient.this.fireError();
			}

			@Override
			public void onMessage(Connection source, String text) {
				SocketClient.this.fireReceived(text);
			}

			@Override
			public void onReceived(Connection source, byte[] data) {
				// Received bytes are decoded with the default charset and handed to this
				// transport's send, unlike text messages, which go to fireReceived.
				SocketClient.this.send(new String(data));
			}

			@Override
			public void onCode(String text, int code) {
				SocketClient.this.fireCode(text, code);
			}
		});
	}
}
