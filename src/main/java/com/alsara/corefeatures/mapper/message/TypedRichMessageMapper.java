/*
 * Middle layer for revoke events: wraps the base map in a new builder and adds tp from the event
 * type's value, ahead of the subclass keys.
 */
package com.alsara.corefeatures.mapper.message;

import com.alsara.corefeatures.sync.model.notice.event.RevokeEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public abstract class TypedRichMessageMapper extends MessageMapperBase {

	protected JsonObject toTypedRichMap(final RevokeEvent event) {
		return new ModelBuilder(super.toBaseMap(event)).put("tp", event.getType().getValue()).getBundle();
	}
}
