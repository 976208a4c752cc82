/*
 * Contract for a versioned listing of group chat targets, together with its chat type and the null
 * check inherited from NullAware.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.datamodel.NullAware;

import java.util.List;

public interface ChatGroupListing extends NullAware {

	List<GroupChatTarget> getGroups();

	ChatType getChatType();

	long getVersion();

}
