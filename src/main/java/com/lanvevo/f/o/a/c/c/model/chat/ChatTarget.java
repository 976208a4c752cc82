/*
 * Contract for anything a chat can be addressed to, giving its id, name and chat type.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.datamodel.NullAware;

public interface ChatTarget extends NullAware {

	long getId();

	String getName();

	ChatType getType();

}
