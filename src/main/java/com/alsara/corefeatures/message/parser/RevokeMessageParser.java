/*
 * Builds a Revocation from a revoke JSON object. It reads the current account's id once and uses
 * it to resolve which conversation id a private revoke belongs to; group and other chats take that
 * id straight from msrid.
 */
package com.alsara.corefeatures.message.parser;

import com.alsara.corefeatures.chat.recall.Removable;
import com.alsara.corefeatures.chat.recall.Revocation;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.context.ServiceLookup;

public final class RevokeMessageParser {

	/**
	 * The current user id is read before parsing, so the account holder must be available whenever
	 * this parser runs.
	 */
	public static Removable parse(JsonObject json) {
		final long uid = ServiceLookup.getAccountHolder().getUserId();
		ChatType owner = ChatType.from(getChatType(json));
		long userId = getUserId(json);
		long messageId = getMessageId(owner, json, userId, uid);
		String messageUuid = getMessageUuid(json);
		long operationTime = getOperationTime(json);
		int revision = getMessageRevision(json);
		String text = getMessageText(json);
		long time = readMessageTime(json);
		String displayName = readNotificationName(json);
		// The uuid comes from uuid, the text from unk and the display name from amsnm; the
		// operation time goes in eighth position and oprtcs in fifth.
		return new Revocation(owner, messageId, messageUuid, revision, time, userId, text, operationTime, displayName);
	}

	private static int getChatType(JsonObject map) {
		return ModelReader.getIntLegacy("rmtp", map);
	}

	private static long getUserId(JsonObject map) {
		return ModelReader.getLong(map, "msuid");
	}

	/**
	 * For example, with current user 5, msuid 5 and referid 9, the id is 9; with msuid 7, it is 7,
	 * and referid is not read.
	 */
	private static long getMessageId(ChatType owner, JsonObject map, long userId, long uid) {
		final long messageId;
		switch (owner) {
			case PRIVATE_CHAT:
				// revoked by the current user: the other side is in "referid"
				messageId = userId == uid ? ModelReader.getLong(map, "referid") : userId;
				break;
			default:
				messageId = ModelReader.getLong(map, "msrid");
				break;
		}
		return messageId;
	}

	private static String getMessageUuid(JsonObject json) {
		return ModelReader.getString(json, "uuid");
	}

	private static long getOperationTime(JsonObject json) {
		return ModelReader.getLong(json, "mscs");
	}

	private static int getMessageRevision(JsonObject json) {
		return ModelReader.getIntLegacy("r", json);
	}

	private static String getMessageText(JsonObject json) {
		return ModelReader.getString(json, "unk");
	}

	private static long readMessageTime(JsonObject json) {
		return ModelReader.getLong(json, "oprtcs");
	}

	private static String readNotificationName(JsonObject json) {
		return ModelReader.getString(json, "amsnm");
	}

}
