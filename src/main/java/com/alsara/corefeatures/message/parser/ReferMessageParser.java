/*
 * Builds a SelfRemoval from a removal JSON object, with the same key mapping and argument order
 * that ReferEventParser uses for supervisor removals.
 */
package com.alsara.corefeatures.message.parser;

import com.alsara.corefeatures.chat.recall.SelfRemoval;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ReferMessageParser {

	public static SelfRemoval parse(JsonObject json) {
		ChatType owner = ChatType.from(getMessageOwner(json));
		long messageId = getMessageId(json);
		long operationTime = readOperationTime(json);
		String text = readMessageText(json);
		int revision = readMessageRevision(json);
		long time = readMessageTime(json);
		// The mscs value is passed before the uuid-derived text's revision, and oprtcs comes last,
		// matching the SupervisorRemoval layout.
		return new SelfRemoval(owner, messageId, text, operationTime, revision, time);
	}

	private static int getMessageOwner(JsonObject json) {
		return ModelReader.getIntLegacy("rmtp", json);
	}

	private static long getMessageId(JsonObject json) {
		return ModelReader.getLong(json, "referid");
	}

	private static long readOperationTime(JsonObject json) {
		return ModelReader.getLong(json, "mscs");
	}

	private static String readMessageText(JsonObject json) {
		return ModelReader.getString(json, "uuid");
	}

	private static int readMessageRevision(JsonObject json) {
		return ModelReader.getIntLegacy("r", json);
	}

	private static long readMessageTime(JsonObject json) {
		return ModelReader.getLong(json, "oprtcs");
	}
}
