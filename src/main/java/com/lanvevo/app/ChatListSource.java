/*
 * Contract for a timeline item list that can also report itself as a null placeholder.
 */
package com.lanvevo.app;

import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.alsara.lib.behind.client.datamodel.NullAware;

import java.util.List;

public interface ChatListSource extends NullAware {

	public List<TimelineItem> getMessages();
}
