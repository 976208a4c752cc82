/*
 * Holds process-wide session state in static fields: presence status, last active time, session
 * time and network state. A lazily created singleton serves the instance methods, but its setters
 * still write the shared statics. The user id is read from ChatHistoryStore, and storage is
 * ChatDataManager's user preferences. goOnline marks the user ONLINE, then resets last active to
 * -1 and the network state to UNKNOWN.
 */
package com.lanvevo.app;

import com.lanvevo.chat.store.ChatDataManager;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.OnlineStatus;
import com.alsara.lib.behind.client.datamodel.LocalSettings;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.settings2.SettingsRecord;

public final class SessionState extends LocalSettings {

	private SessionState() {
	}

	private static class Holder {

		private static final SessionState INSTANCE = new SessionState();
	}

	public static void resetLastActive() {
		// -1 means no activity has been recorded; it is also the starting value.
		SessionState.lastActive = -1L;
	}

	public static void resetSession() {
		resetLastActive();
		resetNetworkState();
	}

	public static void resetNetworkState() {
		// UNKNOWN is also the starting network state.
		SessionState.setNetworkState(ChatType.UNKNOWN);
	}

	public static SessionState getInstance() {
		return Holder.INSTANCE;
	}

	private static final Object statusLock = new Object();

	private static String userId2 = null;
	private static OnlineStatus status = OnlineStatus.OFFLINE;

	private static final Object lastActiveLock = new Object();

	private static long lastActive = -1;
	private static long sessionTime;
	private static ChatType networkState = ChatType.UNKNOWN;

	/**
	 * The signed-in user's id as text; empty while nobody is signed in.
	 */
	public String getUserId() {
		final long id = ChatHistoryStore.getInstance().getUserId();
		// Ids of 0 or below mean nobody is signed in: id 0 gives "", while 1234 gives "1234".
		return id > 0 ? String.valueOf(id) : "";
	}

	/**
	 * This device's current IPv4 address (first non-loopback interface); empty when there is none.
	 */
	public String getIp() {
		try {
			for (java.net.NetworkInterface nif : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
				for (java.net.InetAddress address : java.util.Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof java.net.Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (java.net.SocketException e) {
			// no interface list: no address
		}
		// Also reached when listing the interfaces throws SocketException.
		return "";
	}

	public static OnlineStatus getStatus() {
		return status;
	}

	/**
	 * The platform code defaults to the Android value.
	 */
	private int platform = DevicePlatform.ANDROID.getValue();

	/**
	 * True while the recorded presence status is online.
	 */
	public boolean isLoggedIn() {
		// Only the static status is checked, so every caller sees the same answer; it starts as
		// OFFLINE.
		return status == OnlineStatus.ONLINE;
	}

	public static long getLastActive() {
		return lastActive;
	}

	/**
	 * The session time the last conversation sync reported (0 before any).
	 */
	public long getSessionTime() {
		return sessionTime;
	}

	public void setSessionTime(final long time) {
		// The instance setter writes a static field, so the value is shared process-wide whichever
		// instance sets it.
		SessionState.sessionTime = time;
	}

	public static ChatType getNetworkState() {
		return networkState;
	}

	public static void setStatus(final OnlineStatus status) {
		SessionState.status = status;
	}

	public static void setLastActive(final long lastActive) {
		SessionState.lastActive = lastActive;
	}

	public static void setNetworkState(final ChatType networkState) {
		SessionState.networkState = networkState;
	}

	public static void goOnline() {
		setStatus(OnlineStatus.ONLINE);
		// resetSession leaves the status untouched, so the ONLINE mark set just before it survives
		// the reset.
		resetSession();
	}

	@Override
	protected SettingsRecord getStorage() {
		return ChatDataManager.getInstance().getUserPreferences();
	}
}
