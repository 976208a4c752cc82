/*
 * Writes a timestamp record as a two-key map, with the id under msuid and the timestamp under seq.
 */
package com.alsara.corefeatures.mapper.chat;

import com.alsara.corefeatures.sync.model.account.TimestampRecord;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class SequenceMapper {

	public static JsonObject toSeqMap(final TimestampRecord record) {
		return new ModelBuilder().put("msuid", record.getId()).put("seq", record.getTimestamp()).getBundle();
	}
}
