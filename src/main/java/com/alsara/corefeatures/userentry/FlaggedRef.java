package com.alsara.corefeatures.userentry;

import com.alsara.corefeatures.model.base.Identifiable;
import com.alsara.corefeatures.model.preference.NotificationAlert;

/**
 * A user reference with a version and a flag.
 */
public final class FlaggedRef extends UserRef implements Identifiable {
	private final long version;
	private final boolean flagged;

	/**
	 * Create a new reference.
	 */
	public FlaggedRef(final long id, final NotificationAlert s, final long t, final boolean flagged) {
		super(id, s);
		// The third constructor argument is stored as the version and exposed through
		// getEntityId(), not the user id.
		this.version = t;
		this.flagged = flagged;
	}

	@Override
	public long getEntityId() {
		// Returns the version, so identity checks through Identifiable compare versions rather
		// than user ids.
		return this.version;
	}

	public boolean isFlagged() {
		return flagged;
	}
}
