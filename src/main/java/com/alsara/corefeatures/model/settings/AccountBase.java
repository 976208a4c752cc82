package com.alsara.corefeatures.model.settings;

public abstract class AccountBase extends AccountInfo {

	private boolean bot = false;
	/**
	 * -1 means no timestamp; hasTimestamp accepts only values above 0, so 0 also counts as unset.
	 */
	private long timestamp = -1L;
	private OnlineState botType = OnlineState.UNKNOWN;

	protected AccountBase(long id) {
		super(id);
	}

	/**
	 * The bot, timestamp and botType values are kept here, and the other values pass through to
	 * AccountInfo in its own order.
	 */
	protected AccountBase(long id, final String displayName, final String sortKey, final String subtitle, final String avatarUrl,
						  final String description, final boolean bot, final long timestamp, final OnlineState botType, final boolean existing,
						  final boolean selected, final boolean visible) {
		super(id, displayName, sortKey, subtitle, avatarUrl, description, existing, selected, visible);
		this.bot = bot;
		this.timestamp = timestamp;
		this.botType = botType;
	}

	public final void resetTimestamp() {
		setTimestampValue(-1L);
	}

	public final OnlineState getBotType() {
		return botType;
	}

	public final void setBotType(OnlineState value) {
		this.botType = value;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestampValue(long value) {
		timestamp = value;
	}

	public final boolean hasBotType() {
		OnlineState state = getBotType();
		return OnlineState.UNKNOWN != state;
	}

	public final boolean hasTimestamp() {
		return 0L < getTimestamp();
	}

	@Override
	public final boolean isBot() {
		return bot;
	}

	public final void setBot(boolean value) {
		bot = value;
	}
}
