/*
 * Builds on the typed rich map for a revoke event. It adds the from and to accounts under unk and
 * amsnm, plus referid and msrid from getTime.
 */
package com.alsara.corefeatures.mapper.message;

import com.alsara.corefeatures.sync.model.notice.event.RevokeEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RichMessageMapper extends TypedRichMessageMapper {

	@Override
	public JsonObject toTypedRichMap(final RevokeEvent event) {
		return new ModelBuilder(super.toTypedRichMap(event)).put("unk", event.getFromAccount())
				.put("amsnm", event.getToAccount()).put("referid", event.getTime()).put("msrid", event.getTime())
				.getBundle();
	}
}
