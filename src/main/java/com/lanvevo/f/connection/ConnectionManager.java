/*
 * Entry point for starting and stopping the socket connection through one ServerConnector. Each
 * start-style method first refreshes the connector's server list from NetworkItemHolder. It goes
 * on only when servers exist and the connection is not paused.
 */
package com.lanvevo.f.connection;

import com.alsara.lib.behind.client.datamodel.network.NamedCount;
import com.alsara.lib.behind.client.socket.SocketLogger;
import com.alsara.lib.behind.client.action.registry.NetworkItemHolder;

import java.util.List;

public class ConnectionManager {
	private final ServerConnector connector = new ServerConnector();
	/**
	 * Static, so a pause lasts across calls; pauseConnection sets it, and only resumeConnection
	 * clears it. close and cancelConnection ignore it.
	 */
	private static boolean connectionPaused = false;

	private ConnectionManager() {
	}

	private static class Holder {

		public static final ConnectionManager instance = new ConnectionManager();
	}

	public static ConnectionManager getInstance() {
		return Holder.instance;
	}

	public void close() {
		connector.close();
	}

	public void connect() {
		if (!loadServerList() && !connectionPaused)
			connector.connect();
	}

	public void resetAndConnect() {
		if (!loadServerList() && !connectionPaused)
			connector.clearFailuresAndReconnect();
	}

	public void cancelConnection() {
		connector.cancelAndClose();
	}

	public void pauseConnection() {
		connectionPaused = true;
		connector.cancelAndClose();
	}

	/**
	 * Skips the server-list refresh and reconnects with the list the connector already has.
	 */
	public void resumeConnection() {
		if (connectionPaused) {
			connectionPaused = false;
			connector.reconnect();
		}
	}

	public void reconnectIfNeeded() {
		if (!loadServerList() && !connectionPaused)
			connector.reconnect();
	}

	public void retryConnection() {
		if (!loadServerList() && !connectionPaused)
			connector.resetAndRetry();
	}

	/**
	 * Returns true when there are no servers, so callers proceed only on false; an empty list
	 * leaves the connector's previous servers in place.
	 */
	private boolean loadServerList() {
		boolean noServers = false;
		List<NamedCount> items = NetworkItemHolder.getItems();
		if (items == null || items.isEmpty()) {
			SocketLogger.logWarn("No server info!");
			noServers = true;
		} else
			connector.setServers(items);
		return noServers;
	}
}
