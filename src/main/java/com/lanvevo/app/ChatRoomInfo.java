/*
 * Immutable holder for a chat room's id, name, optional remark, group id, joined flag, hash,
 * member count and member items. Every field is fixed by the constructor. Getters expose only the
 * group id, the hash and the joined state.
 */
package com.lanvevo.app;

import com.google.common.base.Optional;
import com.alsara.corefeatures.items.sequenced.SequencedItem;

import java.util.List;

public final class ChatRoomInfo {

	/**
	 * The constructor argument names differ from the fields: sequence becomes the count.
	 */
	public ChatRoomInfo(final long id, final String name, final Optional<String> remark, final long groupId, final boolean joined, final String hash,
			final int sequence, final List<SequencedItem> items) {
		super();
		this.id = id;
		this.name = name;
		this.remark = remark;
		this.groupId = groupId;
		this.joined = joined;
		this.hash = hash;
		count = sequence;
		// The caller's list is kept by reference, so any later change the caller makes to it shows
		// through members.
		members = items;
	}

	public long getGroupId() {
		return groupId;
	}

	public String getHash() {
		return hash;
	}

	private final long id;
	private final String name;
	private final Optional<String> remark;
	private final long groupId;
	private final boolean joined;
	private final String hash;
	private final int count;
	private final List<SequencedItem> members;

	public boolean isJoined() {
		return joined;
	}

}
