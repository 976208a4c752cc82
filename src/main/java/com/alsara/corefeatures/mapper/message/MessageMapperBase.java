/*
 * Package-private base for the notice mappers. toBaseMap writes the event's id, event id, reason
 * and operator value. Subclasses wrap this map in a new builder and add their own keys.
 */
package com.alsara.corefeatures.mapper.message;

import com.alsara.corefeatures.sync.model.notice.event.GroupEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

abstract class MessageMapperBase {

	JsonObject toBaseMap(final GroupEvent event) {
		return new ModelBuilder().put("msuid", event.getId()).put("mscs", event.getEventId())
				.put("uuid", event.getReason()).put("rmtp", event.getOperator().getValue()).getBundle();
	}
}
