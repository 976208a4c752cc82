/*
 * Applies a chat list item's group data to a known ContactInfo, setting only the fields that
 * differ and returning true when any field was written.
 */
package com.lanvevo.f.sync.apply;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.lanvevo.chat.notify.bot.ContactInfo;
import com.lanvevo.client.service.api.remote.call.response.contact.ChatList;

public final class GroupInfoUpdater {

	public GroupInfoUpdater(final ChatList.ChatListItem group) {
		super();
		this.group = group;
	}

	private final ChatList.ChatListItem group;

	public boolean apply(final ContactInfo known) {
		boolean update = false;
		if (!Objects.equal(known.getName(), group.getSubtitle())) {
			known.setName(group.getSubtitle());
			update = true;
		}
		final Optional<String> gSummary = group.getSummary();
		// An absent summary or title is stored as the empty string, so the value becomes blank
		// when the item has none.
		if (!Objects.equal(known.getRemark(), gSummary.or(""))) {
			known.setRemark(gSummary.or(""));
			update = true;
		}
		if (!Objects.equal(known.getDisplayName(), group.getTitle().or(""))) {
			known.setDisplayName(group.getTitle().or(""));
			update = true;
		}
		// An empty preview never overwrites the stored signature.
		if (!group.getPreview().isEmpty()
				&& !Objects.equal(known.getSignature(), group.getPreview())) {
			known.setSignature(group.getPreview());
			update = true;
		}
		return update;
	}

}
