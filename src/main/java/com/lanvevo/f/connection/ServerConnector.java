/*
 * Keeps the candidate servers, picks which ones to hand to the transport, and reacts to transport
 * and session events. Failed hosts are timestamped in a blacklist and skipped for five minutes
 * when the list is built. Events that arrive within two seconds of the last attempt are deferred
 * to a delayed task, which any direct connect or cancel disarms. After starting an attempt, it
 * calls onStop on ChatPacketHandler listeners, and on the protocol state's onStop callback it
 * writes an authentication request.
 */
package com.lanvevo.f.connection;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.datamodel.network.NamedCount;
import com.alsara.lib.behind.client.datamodel.enums.DisconnectReason;
import com.alsara.lib.behind.client.datamodel.enums.ResponseCode;
import com.alsara.lib.behind.client.socket.AbstractTransport;
import com.alsara.lib.behind.client.socket.NetworkMonitor;
import com.alsara.lib.behind.client.net.ServerEndpoint;
import com.alsara.lib.behind.client.socket.SocketLogger;
import com.alsara.lib.behind.client.q.f.model.BaseRequest;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;
import com.alsara.lib.behind.client.event.ListenerBase;
import com.alsara.lib.behind.client.protocol.state.ProtocolState;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.util.CollectionUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServerConnector {
	/**
	 * Synchronized wrappers make single calls atomic, but iterating requires holding the
	 * collection's lock, as buildServerList does.
	 */
	private final Collection<NamedCount> servers = Collections.synchronizedCollection(new ArrayList<>());
	/**
	 * Maps a failed host string to the time in ms it failed; entries older than 300000 ms are
	 * removed lazily while the list is built.
	 */
	private final Map<String, Long> blacklist = Collections.synchronizedMap(new HashMap<>());
	/**
	 * Set true by connect and cancelAndClose and false by scheduleConnect; the pending delayed
	 * task checks it and only logs if it is true.
	 */
	private volatile boolean delayCancelled = false;
	/**
	 * Time of the last connection attempt reported by the transport; reconnectIfDue compares it
	 * against 2000 ms.
	 */
	private long lastDelayTime = 0L;

	public ServerConnector() {
		// Registration happens in the constructor, so every ServerConnector instance adds its own
		// pair of listeners.
		ProtocolState.getInstance().addListener(new ServerCallbacks());
		ChatEventRegistry.getInstance().addListener(new ServiceListener());
	}

	public void close() {
		AbstractTransport.getInstance().close();
	}

	public void connect() {
		if (NetworkMonitor.getInstance().isDisconnected()) {
			SocketLogger.logWarn("Network is not available");
			return;
		}
		if (StringUtils.isEmpty(SessionState.getInstance().getToken())) {
			SocketLogger.logDebug("No token available, aborting connection");
			return;
		}
		// After a duplicate-login event has emptied the list, connects stop here until setServers
		// fills it again.
		if (this.servers.isEmpty()) {
			SocketLogger.logDebug("No server available!");
			return;
		}
		// Disarms any delayed connect scheduled earlier, so it cannot start a second attempt.
		this.delayCancelled = true;
		Collection<ServerEndpoint> serverList = buildServerList();
		AbstractTransport.getInstance().connect(ImmutableList.copyOf(serverList));
		notifyStopped();
	}

	public void clearFailuresAndReconnect() {
		this.blacklist.clear();
		reconnect();
	}

	public void cancelAndClose() {
		this.delayCancelled = true;
		close();
	}

	public void reconnect() {
		if (NetworkMonitor.getInstance().isDisconnected()) {
			SocketLogger.logWarn("Network is not available");
			return;
		}
		SocketLogger.logInfo("Close current socket for reconnection");
		close();
		connect();
	}

	public void setServers(List<NamedCount> hosts) {
		if (CollectionUtils.isEmpty(hosts)) {
			SocketLogger.logWarn("Setting the servers to null or empty list");
			return;
		}
		this.servers.clear();
		// Copied through a HashSet, so entries equal by NamedCount's equals collapse into one and
		// order is not kept.
		this.servers.addAll(new HashSet<>(hosts));
	}

	public void resetAndRetry() {
		this.blacklist.clear();
		reconnect();
	}

	private void notifyError(final String text, final int code) {
		ChatEventRegistry.getInstance().forEachListener(new ValueConsumer<ChatPacketHandler>() {
			@Override
			public void accept(ChatPacketHandler t) {
				t.onRetry(text, code);
			}
		});
	}

	private void notifyStarted() {
		ChatEventRegistry.getInstance().forEachListener(new ValueConsumer<ChatPacketHandler>() {
			@Override
			public void accept(ChatPacketHandler t) {
				t.onStart();
			}
		});
	}

	private void notifyStopped() {
		ChatEventRegistry.getInstance().forEachListener(new ValueConsumer<ChatPacketHandler>() {
			@Override
			public void accept(ChatPacketHandler t) {
				t.onStop();
			}
		});
	}

	private class ServiceListener extends AbstractSessionHandler {
		@Override
		public void onSessionEvent(BaseRequest req) {
			// Clearing the list makes connects from reconnectIfDue or a delayed task stop at the
			// empty check; a ConnectionManager call refills the list from NetworkItemHolder first.
			if (req.getReason() == DisconnectReason.REPEAT_LOGIN) {
				SocketLogger.logDebug("Duplicate login, clearing servers, will not reconnect");
				ServerConnector.this.servers.clear();
			}
		}

		@Override
		public void onResponseCode(ResponseCode code) {
			if (code == ResponseCode.SERVER_EXCEPTION)
				ServerConnector.this.reconnectIfDue();
		}
	}

	private class ServerCallbacks extends ListenerBase {
		@Override
		public void onStart() {
			ServerConnector.this.notifyStarted();
		}

		@Override
		public void onPause() {
			ServerConnector.this.reconnectIfDue();
		}

		@Override
		public void onCode(String reason, int source) {
			ServerConnector.this.notifyError(reason, source);
		}

		@Override
		public void onResume() {
			ServerConnector.this.reconnectIfDue();
		}

		@Override
		public void onStop() {
			ProtocolRequest request = ServiceLocator.getInstance().getProvider().createAuthRequest();
			AbstractTransport.getInstance().write(request);
		}

		@Override
		public void onConnectionAttempt() {
			// Stamps each attempt so reconnectIfDue can tell when another event arrives too soon
			// after it.
			ServerConnector.this.lastDelayTime = System.currentTimeMillis();
		}

		@Override
		public void onHostFailed(String failedHost) {
			ServerConnector.this.blacklist.put(failedHost, System.currentTimeMillis());
		}
	}

	private Collection<ServerEndpoint> buildServerList() {
		Collection<ServerEndpoint> servers = new ArrayList<>();
		synchronized (ServerConnector.this.servers) {
			for (NamedCount h : this.servers) {
				boolean include = true;
				long now = System.currentTimeMillis();
				// Expired entries are pruned only while a server is being checked, so an empty
				// server list leaves them in place.
				Iterator<Map.Entry<String, Long>> iterator = this.blacklist.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Long> e = iterator.next();
					// failed hosts stay excluded for five minutes
					if (e.getValue().longValue() + 300000L < now) {
						iterator.remove();
						continue;
					}
					// Any live key that contains the name excludes the host; for example, the key
					// a.example:443 excludes the name a.example.
					if (e.getKey().contains(h.getName()))
						include = false;
				}
				if (include)
					servers.add(new ServerEndpoint(h.getName(), h.getCount()));
			}
			// if every host is excluded, try all of them anyway
			if (servers.isEmpty())
				for (NamedCount h : this.servers) {
					servers.add(new ServerEndpoint(h.getName(), h.getCount()));
				}
			return servers;
		}
	}

	private void reconnectIfDue() {
		SocketLogger.logInfo("maybePerformDelayConnection");
		if (NetworkMonitor.getInstance().isDisconnected())
			return;
		// Example: an attempt at t=10000 and a pause event at t=11500 differ by 1500 ms, under
		// 2000, so the connect is scheduled for about t=13500. An event at t=12500 would connect
		// at once.
		if (System.currentTimeMillis() - this.lastDelayTime < 2000L) {
			scheduleConnect(2000L);
		} else {
			connect();
		}
	}

	private void scheduleConnect(long delay) {
		SocketLogger.logInfo("performDelayConnection");
		// Rearms the task; if connect or cancelAndClose runs before the delay ends, it sets the
		// flag again and the task only logs.
		this.delayCancelled = false;
		TaskDispatcher.postDelayed(new Runnable() {
			@Override
			public void run() {
				SocketLogger.logInfo("delayed connection started");
				if (ServerConnector.this.delayCancelled) {
					SocketLogger.logInfo("Delayed connection cancelled");
				} else {
					ServerConnector.this.connect();
				}
			}
		}, delay);
	}
}
