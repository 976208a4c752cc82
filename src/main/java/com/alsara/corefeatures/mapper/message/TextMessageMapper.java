/*
 * For a supervisor remove event, copies the map from MessageMapperBase without any typed layer. It
 * then adds tp from the event type's value, plus msrid and referid from getTime.
 */
package com.alsara.corefeatures.mapper.message;

import com.alsara.corefeatures.sync.model.notice.event.SupervisorRemoveEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TextMessageMapper extends MessageMapperBase {

	public JsonObject toTextMap(final SupervisorRemoveEvent event) {
		return new ModelBuilder(super.toBaseMap(event)).put("tp", event.getType().getValue())
				.put("msrid", event.getTime()).put("referid", event.getTime()).getBundle();
	}
}
