/*
 * Reads and writes ShareCard JSON. Id, title, URL, description and the enabled flag map to the
 * keys buid, bunk, ibquuid, ibqmsgid and invis.
 */
package com.alsara.corefeatures.mapper.chat;

import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class BindingMapper {

	public static ShareCard parseBinding(final JsonObject json) {
		return new ShareCard(ModelReader.getLong(json, "buid"), ModelReader.getString(json, "bunk"),
				ModelReader.getString(json, "ibquuid"), ModelReader.getString(json, "ibqmsgid"),
				ModelReader.getBoolean(json, "invis"));
	}


	public static JsonObject toBindingMap(final ShareCard card) {
		// invis is written only when the flag is true, so a false flag leaves the key out of the
		// map.
		return new ModelBuilder().put("buid", card.getId()).put("bunk", card.getTitle())
				.put("ibquuid", card.getUrl()).put("ibqmsgid", card.getDescription())
				.putIfTrue("invis", card.isEnabled()).getBundle();
	}
}
