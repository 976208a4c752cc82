/*
 * Adds presence data to AccountInfo: an online flag, a timestamp and an OnlineState, each with a
 * plain getter and setter, for account kinds such as GeneralAccount and OfficialAccount.
 */
package com.alsara.corefeatures.model.settings;

public abstract class AccountBase extends AccountInfo {

	private boolean online = false;
	/**
	 * -1 marks no timestamp, and resetTimestamp writes it back; hasTimestamp demands a value above
	 * 0, so 0 also reads as absent.
	 */
	private long timestamp = -1L;
	private OnlineState presenceState = OnlineState.UNKNOWN;

	/**
	 * Leaves presence at its defaults: offline, timestamp -1, state UNKNOWN.
	 */
	protected AccountBase(long id) {
		super(id);
	}

	/**
	 * The online, timestamp and presenceState values are kept here, and the other values pass through to
	 * AccountInfo in its own order.
	 */
	protected AccountBase(long id, final String displayName, final String sortKey, final String subtitle, final String avatarUrl,
						  final String description, final boolean online, final long timestamp, final OnlineState presenceState, final boolean existing,
						  final boolean selected, final boolean visible) {
		super(id, displayName, sortKey, subtitle, avatarUrl, description, existing, selected, visible);
		this.online = online;
		this.timestamp = timestamp;
		this.presenceState = presenceState;
	}

	public final void resetTimestamp() {
		setTimestampValue(-1L);
	}

	public final OnlineState getPresenceState() {
		return presenceState;
	}

	public final void setPresenceState(OnlineState value) {
		this.presenceState = value;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestampValue(long value) {
		timestamp = value;
	}

	public final boolean hasPresenceState() {
		OnlineState state = getPresenceState();
		// Only UNKNOWN reports false, so a presence state set to null counts as present.
		return OnlineState.UNKNOWN != state;
	}

	public final boolean hasTimestamp() {
		return 0L < getTimestamp();
	}

	@Override
	public final boolean isMarkedOnline() {
		return online;
	}

	public final void setMarkedOnline(boolean value) {
		online = value;
	}
}
