/*
 * Copies an official contact's profile onto a known ContactInfo field by field, writing only
 * values that differ and returning true when anything changed.
 */
package com.lanvevo.f.sync.apply;

import com.google.common.base.Objects;
import com.lanvevo.chat.notify.bot.ContactInfo;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;

public final class ExtendedProfileUpdater {

	public ExtendedProfileUpdater(final ContactProfile.OfficialContact profile) {
		super();
		this.profile = profile;
	}

	private final ContactProfile.OfficialContact profile;

	public boolean apply(final ContactInfo known) {
		// Starts from the base applier's result, so a change made there counts even if every later
		// field already matches.
		boolean update = new ChatStateApplier(profile.getUser()).apply(known);

		if (!Objects.equal(profile.getStatusText(), known.getRemark())) {
			known.setRemark(profile.getStatusText());
			update = true;
		}
		if (profile.getDetails() != known.getOnlineState()) {
			known.setPresenceState(profile.getDetails());
			update = true;
		}
		if (!Objects.equal(profile.getDisplayName(), known.getDisplayName())) {
			known.setDisplayName(profile.getDisplayName());
			update = true;
		}
		if (!Objects.equal(profile.getNote(), known.getAvatarUrl())) {
			known.setAvatarUrl(profile.getNote().orNull());
			update = true;
		}
		// Every contact passed in ends up marked official; one that was already marked adds
		// nothing to the change flag.
		if (!known.isMarkedOfficial()) {
			known.markOfficial();
			update = true;
		}
		return update;
	}
}
