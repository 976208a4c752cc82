/*
 * Builds a SupervisorRemoval from a removal event JSON object. It reads the chat type, referenced
 * id, uuid, status and two timestamps, and each field comes from its own key.
 */
package com.alsara.corefeatures.message.parser;

import com.alsara.corefeatures.chat.recall.Removable;
import com.alsara.corefeatures.chat.recall.SupervisorRemoval;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ReferEventParser {

	public static Removable parse(JsonObject map) {

		ChatType owner = ChatType.from(getMessageOwner(map));
		long messageId = getMessageId(map);
		long time = readMessageTime(map);
		String text = readMessageText(map);
		// The legacy reader takes the key first and the object second, the reverse of getLong and
		// getString.
		int revision = readMessageRevision(map);
		long operationDate = readOperationDate(map);


		// The mscs value goes in fourth position and the oprtcs value last; ReferMessageParser
		// uses the same order for SelfRemoval.
		return new SupervisorRemoval(owner, messageId, text, operationDate, revision, time);
	}

	private static int getMessageOwner(JsonObject map) {
		return ModelReader.getIntLegacy("rmtp", map);
	}

	private static long getMessageId(JsonObject map) {
		return ModelReader.getLong(map, "referid");
	}

	private static String readMessageText(JsonObject json) {
		return ModelReader.getString(json, "uuid");
	}

	private static long readOperationDate(JsonObject json) {
		return ModelReader.getLong(json, "mscs");
	}

	private static long readMessageTime(JsonObject json) {
		return ModelReader.getLong(json, "oprtcs");
	}

	private static int readMessageRevision(JsonObject json) {
		return ModelReader.getIntLegacy("r", json);
	}

}
