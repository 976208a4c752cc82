/*
 * Middle layer for self-remove events: wraps the base map in a new builder and adds tp from the
 * event type's value. Subclasses call it through super before adding their own keys.
 */
package com.alsara.corefeatures.mapper.message;

import com.alsara.corefeatures.sync.model.notice.event.SelfRemoveEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public abstract class TypedMessageMapper extends MessageMapperBase {

	protected JsonObject toTypedMap(final SelfRemoveEvent event) {
		return new ModelBuilder(super.toBaseMap(event)).put("tp", event.getType().getValue())
				.getBundle();
	}
}
