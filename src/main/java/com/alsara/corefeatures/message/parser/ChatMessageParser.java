/*
 * Turns a recall response JSON object into a RecallDetail. It reads the shared fields first, then
 * reads the target id from a key chosen by chat type. Chat types other than private, group and
 * secured private yield the NullRecallDetail singleton.
 */
package com.alsara.corefeatures.message.parser;

import com.alsara.corefeatures.status.SendResults.SendResult;
import com.alsara.corefeatures.chat.recall.NullRecallDetail;
import com.alsara.corefeatures.chat.recall.RecallDetail;
import com.alsara.corefeatures.chat.recall.RecallDetailValue;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ChatMessageParser {

	/**
	 * Every common field is read before the type switch, so a result that ends as NullRecallDetail
	 * still reads them all.
	 */
	public static RecallDetail parse(JsonObject map) {
		SendResult status = getSendResult(map);
		ChatType type = getMessageType(map);
		String messageId = readMessageId(map);
		long recallRecordId = readRecallRecordId(map);
		long startSerial = readStartSerial(map);
		boolean unreadFlag = readUnreadFlag(map);
		int unreadCount = readUnreadCount(map);
		RecallDetailValue detail;
		// Private chats take the recipient from mstuid, while group and secured private chats
		// share msrid for the group id.
		switch (type) {
			case PRIVATE_CHAT:
				long recallRecipient = readGroupRecallOrSendPrivateId(map);
				detail = new RecallDetailValue(status, type, recallRecipient, messageId, recallRecordId, startSerial,
						unreadFlag, unreadCount);
				break;
			case GROUP_CHAT:
			case SECURED_PRIVATE_CHAT:
				long recallGroupId = readGroupRecallGroupId(map);
				detail = new RecallDetailValue(status, type, recallGroupId, messageId, recallRecordId, startSerial,
						unreadFlag, unreadCount);
				break;
			default:
				return NullRecallDetail.getInstance();
		}
		return detail;

	}

	private static SendResult getSendResult(JsonObject map) {
		// A missing r field falls back to SUCCEEDED's value, so absent status means success.
		int value = ModelReader.getIntOr(map, "r", SendResult.SUCCEEDED.getValue());
		return SendResult.from(value);
	}

	private static ChatType getMessageType(JsonObject map) {
		return ChatType.from(ModelReader.getInt(map, "rmtp"));
	}

	private static String readMessageId(JsonObject map) {
		return ModelReader.getString(map, "uuid");
	}

	private static long readRecallRecordId(JsonObject map) {
		return ModelReader.getLong(map, "tmstp");
	}

	private static long readStartSerial(JsonObject map) {
		return ModelReader.getLong(map, "mscs");
	}

	/**
	 * The unread flag is only the presence of sdt; the count below reads the same key, so its
	 * value when absent depends on ModelReader.getInt.
	 */
	private static boolean readUnreadFlag(JsonObject map) {
		return map.containsKey("sdt");
	}

	private static int readUnreadCount(JsonObject map) {
		return ModelReader.getInt(map, "sdt");
	}

	private static long readGroupRecallGroupId(JsonObject map) {
		return ModelReader.getLong(map, "msrid");
	}

	private static long readGroupRecallOrSendPrivateId(JsonObject map) {
		return ModelReader.getLong(map, "mstuid");
	}
}
