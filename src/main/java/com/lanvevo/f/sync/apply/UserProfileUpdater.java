/*
 * Applies a text message item's embedded profile to a known ContactInfo. The base applier runs
 * first. Then handle, blocked flag, display name, name and description are copied into remark,
 * selected, display name, signature and avatar url whenever they differ.
 */
package com.lanvevo.f.sync.apply;

import com.google.common.base.Objects;
import com.lanvevo.chat.notify.bot.ContactInfo;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatHistoryModel;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;

public final class UserProfileUpdater {

	public UserProfileUpdater(final ChatHistoryModel.TextMessageItem profile) {
		super();
		this.profile = profile;
	}

	private final ChatHistoryModel.TextMessageItem profile;

	public boolean apply(final ContactInfo known) {
		boolean update = new ChatStateApplier(profile.getProfile()).apply(known);

		if (!Objects.equal(profile.getHandle(), known.getRemark())) {
			known.setRemark(profile.getHandle());
			update = true;
		}
		// The blocked flag is mirrored into the selected flag in both directions.
		if (profile.isBlocked() != known.isSelected()) {
			known.setSelected(profile.isBlocked());
			update = true;
		}
		if (!Objects.equal(profile.getDisplayName(), known.getDisplayName())) {
			known.setDisplayName(profile.getDisplayName());
			update = true;
		}
		if (!Objects.equal(profile.getName(), known.getSignature())) {
			known.setSignature(profile.getName());
			update = true;
		}
		if (!Objects.equal(profile.getDescription(), known.getAvatarUrl())) {
			known.setAvatarUrl(profile.getDescription().orNull());
			update = true;
		}
		// Every contact passed in ends up marked official; this counts as a change only when the
		// mark was unset.
		if (!known.isMarkedOfficial()) {
			known.markOfficial();
			update = true;
		}
		return update;
	}

}
