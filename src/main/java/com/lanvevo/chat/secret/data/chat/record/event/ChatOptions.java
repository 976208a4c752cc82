/*
 * Invite-to-group event that carries the parent's list of long values, plus optional string tags
 * and the group type stored as privacy.
 */
package com.lanvevo.chat.secret.data.chat.record.event;

import com.google.common.base.Optional;
import com.alsara.corefeatures.notice.event.InviteJoinGroupEvent;
import com.alsara.corefeatures.model.group.GroupType;

import java.util.List;

public final class ChatOptions extends InviteJoinGroupEvent
{
	private final Optional<List<String>> tags;
	private final GroupType privacy;

    public ChatOptions(final List<Long> values, Optional<List<String>> tags,
			GroupType privacy) {
		super(values);
		// Stored as given. A null here is not replaced with an absent Optional.
		this.tags = tags;
		this.privacy = privacy;
	}

	public Optional<List<String>> getTags() {
		return tags;
	}

	public GroupType getPrivacy() {
		return privacy;
	}
}
