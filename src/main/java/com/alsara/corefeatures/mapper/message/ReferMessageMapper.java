/*
 * Extends the typed self-remove map, which already holds the base keys and tp, with referid from
 * getTime and mstuid from getId.
 */
package com.alsara.corefeatures.mapper.message;

import com.alsara.corefeatures.sync.model.notice.event.SelfRemoveEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ReferMessageMapper extends TypedMessageMapper {

	@Override
	public JsonObject toTypedMap(final SelfRemoveEvent event) {
		return new ModelBuilder(super.toTypedMap(event)).put("referid", event.getTime())
				.put("mstuid", event.getId()).getBundle();
	}
}
