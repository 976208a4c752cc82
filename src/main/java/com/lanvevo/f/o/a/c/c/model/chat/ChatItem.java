/*
 * Contract for a chat item with an id, count, chat type and title, plus the null check inherited
 * from NullAware.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.datamodel.NullAware;

public interface ChatItem extends NullAware {

	long getId();

	int getCount();

	ChatType getType();

	String getTitle();

}
