/*
 * Encodes link content for app messages by passing the LinkContent straight to LinkCardCodec and
 * returning the JSON it builds.
 */
package com.alsara.corefeatures.mapper.app.delegate;

import com.alsara.corefeatures.chat.audio.message.LinkCardCodec;
import com.alsara.corefeatures.model.chat.content.LinkContent;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class AppInfoDelegate {

	public static JsonObject toAppMessageMap(final LinkContent content) {
		return LinkCardCodec.encode(content);
	}
}
