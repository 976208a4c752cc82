/*
 * Copies the online flag and last-seen time from a flagged event onto a known ContactInfo,
 * returning true if either one changed.
 */
package com.lanvevo.f.sync.apply;

import com.lanvevo.chat.notify.bot.ContactInfo;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;

public final class TimingUpdater {

	public TimingUpdater(final FlaggedEvent timing) {
		super();
		this.timing = timing;
	}

	private final FlaggedEvent timing;

	public boolean apply(final ContactInfo known) {
		boolean uHint = false;
		if (known.isMarkedOnline() != timing.isOnline()) {
			known.setMarkedOnline(timing.isOnline());
			uHint = true;
		}
		final long newTime = timing.getLastSeen();
		// Any difference is written, including a last-seen time that moves backwards.
		if (known.getTimestamp() != timing.getLastSeen()) {
			known.setTimestampValue(newTime);
			uHint = true;
		}
		return uHint;
	}

}
