/*
 * Records the latest network change in static state and registers a matching connection action
 * with NetworkMonitor. Data resets failures and connects, wifi clears failures and retries, and
 * disconnection cancels the connection.
 */
package com.lanvevo.f.connection;

import com.alsara.lib.behind.client.datamodel.network.ConnectionType;
import com.alsara.lib.behind.client.socket.NetworkMonitor;
import com.alsara.lib.behind.client.socket.NetworkType;
import com.alsara.lib.behind.client.socket.SocketLogger;
import com.alsara.lib.behind.client.util.Cancelable;

public class NetworkStateHandler {
	/**
	 * Null until the first of these callbacks runs.
	 */
	private static ConnectionType state;

	public static ConnectionType getState() {
		return state;
	}

	public static void onDataConnected() {
		SocketLogger.logInfo("dataConnected");
		state = ConnectionType.DATA_CONNECTED;
		NetworkMonitor.getInstance().updateType(NetworkType.TYPE_DATA, new Cancelable() {
			@Override
			public void execute() {
				// Both resetAndConnect and retryConnection clear the connector's host blacklist
				// before reconnecting, so hosts that failed on the previous network are tried
				// again.
				ConnectionManager.getInstance().resetAndConnect();
			}
		});
	}

	public static void onNetworkDisconnected() {
		SocketLogger.logInfo("networkDisconnected");
		state = ConnectionType.NOT_CONNECTED;
		NetworkMonitor.getInstance().updateType(NetworkType.TYPE_NOT_CONNECTED, new Cancelable() {
			@Override
			public void execute() {
				ConnectionManager.getInstance().cancelConnection();
			}
		});
	}

	public static void onWifiConnected() {
		SocketLogger.logInfo("wifiConnected");
		state = ConnectionType.WIFI_CONNECTED;
		NetworkMonitor.getInstance().updateType(NetworkType.TYPE_WIFI, new Cancelable() {
			@Override
			public void execute() {
				ConnectionManager.getInstance().retryConnection();
			}
		});
	}
}
