/*
 * Routes a removal JSON object to the parser for its kind, read from tp, and returns that parser's
 * result as a Removable.
 */
package com.alsara.corefeatures.message.parser;

import com.alsara.corefeatures.chat.recall.NullRecallItem;
import com.alsara.corefeatures.chat.recall.Removable;
import com.alsara.corefeatures.model.message.RemovalReason;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

//根据服务器协议解析
public final class RemoveMessageParser {

	/**
	 * Each branch hands the whole object to the chosen parser, which reads its own keys.
	 */
	public static Removable parse(JsonObject map) {

		RemovalReason reason = readRemoveKind(map);
		Removable recallItem;
		switch (reason) {
			case REMOVE_BY_MYSELF:
				recallItem = ReferMessageParser.parse(map);
				break;
			case REVOKE:
				recallItem = RevokeMessageParser.parse(map);
				break;
			case REMOVE_BY_SUPERVISOR:
				recallItem = ReferEventParser.parse(map);
				break;
			default:
				recallItem = NullRecallItem.getInstance();
				break;
		}
		return recallItem;
	}

	private static RemovalReason readRemoveKind(JsonObject map) {
		// A missing tp falls back to UNKNOWN's value, and any reason other than the three handled
		// ones yields the NullRecallItem singleton.
		int kindValue = ModelReader.getIntOr(map, "tp", RemovalReason.UNKNOWN.getValue());
		return RemovalReason.from(kindValue);
	}
}
