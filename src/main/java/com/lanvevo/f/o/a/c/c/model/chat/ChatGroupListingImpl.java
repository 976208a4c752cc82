/*
 * Real, non-null listing of group chat targets that keeps the given list reference and version
 * number.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.model.message.ChatType;

import java.util.List;

public final class ChatGroupListingImpl implements ChatGroupListing {
	
	private final List<GroupChatTarget> groups;
	private final long version;
	
    /**
     * Version comes first in the arguments, although groups is declared first among the fields.
     */
    public ChatGroupListingImpl(long version, List<GroupChatTarget> groups) {
	    this.groups = groups;
	    this.version = version;
    }

	@Override
	public List<GroupChatTarget> getGroups() {
		return groups;
	}

	@Override
	public ChatType getChatType() {
		// The type is fixed to GROUP_CHAT, whatever the list holds.
		return ChatType.GROUP_CHAT;
	}

	@Override
	public long getVersion() {
		return version;
	}

	@Override
	public boolean isNull() {
		return false;
	}

}
