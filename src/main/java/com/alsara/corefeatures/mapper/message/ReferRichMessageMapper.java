/*
 * Builds on the typed rich map for a revoke event, which already holds the base keys and tp, and
 * adds referid and mstuid, each taken from getTime.
 */
package com.alsara.corefeatures.mapper.message;

import com.alsara.corefeatures.sync.model.notice.event.RevokeEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ReferRichMessageMapper extends TypedRichMessageMapper {

	@Override
	public JsonObject toTypedRichMap(final RevokeEvent event) {
		return new ModelBuilder(super.toTypedRichMap(event)).put("referid", event.getTime())
				.put("mstuid", event.getTime()).getBundle();
	}
}
