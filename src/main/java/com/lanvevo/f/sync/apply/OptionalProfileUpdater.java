/*
 * Merges a chat detail into a known ContactInfo, where each field of the detail may be absent.
 * Absent fields leave the contact alone, and present ones are written only when they differ. The
 * result tells whether anything changed.
 */
package com.lanvevo.f.sync.apply;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.lanvevo.chat.notify.bot.ContactInfo;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.util.StringUtils;

public final class OptionalProfileUpdater {

	public OptionalProfileUpdater(final ChatDetail profile) {
		super();
		this.profile = profile;
	}

	private final ChatDetail profile;

	public boolean apply(final ContactInfo known) {
		boolean update = false;

		final Optional<String> signature = profile.getSignature();
		// A present Optional holds a non-null value, so equals is safe here, and a null stored
		// signature simply compares unequal and is overwritten.
		if (signature.isPresent() && !signature.get().equals(known.getSignature())) {
			known.setSignature(signature.get());
			update = true;
		}
		final Optional<ContactLabels> cPro = profile.getProfile();
		if (cPro.isPresent()
				&& new ChatStateApplier(cPro.get()).apply(known)) {
			update = true;
		}
		final Optional<String> remark = profile.getRemark();
		if (remark.isPresent() && !remark.get().equals(known.getRemark())) {
			known.setRemark(remark.get());
			update = true;
		}
		final Optional<String> displayName = profile.getDisplayName();
		if (displayName.isPresent()
				&& !displayName.get().equals(known.getDisplayName())) {
			known.setDisplayName(displayName.get());
			update = true;
		}
		final Optional<String> avatar = profile.getAvatarUrl();
		if (avatar.isPresent() && !Objects.equal(avatar, known.getAvatarUrl())) {
			known.setAvatarUrl(avatar.get());
			update = true;
		}

		// A read-only flag that is present and false clears the names and always counts as a
		// change; the labels are then skipped even if present. Otherwise, present labels update
		// the alias, nickname and description from contactId, displayName and sortKey.
		if (profile.getReadOnly().isPresent() && !profile.getReadOnly().get()) {
			known.clearNames();
			update = true;
		} else if (profile.getLabels().isPresent()) {
			final ContactLabels labels = profile.getLabels().get();
			// The null-safe comparison lets a null label value clear the stored one: a null
			// contactId against the alias "x" compares unequal and sets the alias to null.
			if (!StringUtils.equalsCaseSensitiveNullSafe(labels.contactId(),
					known.getAlias())) {
				known.setAlias(labels.contactId());
				update = true;
			}
			if (!StringUtils.equalsCaseSensitiveNullSafe(labels.displayName(),
					known.getNickname())) {
				known.setNickname(labels.displayName());
				update = true;
			}
			if (!StringUtils.equalsCaseSensitiveNullSafe(labels.sortKey(),
					known.getDescription())) {
				known.setDescription(labels.sortKey());
				update = true;
			}
		}

		return update;
	}

}
