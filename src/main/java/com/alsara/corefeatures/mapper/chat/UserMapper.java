/*
 * Writes an account record as a two-key map, with the nickname under un and the id under msuid.
 */
package com.alsara.corefeatures.mapper.chat;

import com.alsara.corefeatures.sync.model.account.AccountRecord;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class UserMapper {

	public static JsonObject toUserMap(final AccountRecord record) {
		return new ModelBuilder().put("un", record.getNickname()).put("msuid", record.getId()).getBundle();
	}
}
