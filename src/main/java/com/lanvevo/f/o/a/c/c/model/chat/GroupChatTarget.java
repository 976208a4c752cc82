/*
 * Group chat target that adds a group id and a sequence to the name and id kept by
 * AbstractChatTarget.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.model.message.ChatType;

public final class GroupChatTarget extends AbstractChatTarget {
	
	private final long groupId;
	
    private final long sequence;
    
	/**
	 * The group id comes first here, while PrivateChatTarget takes name first, so arguments must
	 * follow each class's own order.
	 */
	public GroupChatTarget(long groupId, String name, long id, long sequence) {
	    super(name, id);
	    this.groupId = groupId;
	    this.sequence = sequence;
    }

	public long getSequence() {
	    return sequence;
    }

	public long getGroupId() {
		return groupId;
	}

	@Override
	public ChatType getType() {
		// The type is fixed to GROUP_CHAT.
		return ChatType.GROUP_CHAT;
	}

	@Override
	public boolean isNull() {
    	return false;
    }
}
