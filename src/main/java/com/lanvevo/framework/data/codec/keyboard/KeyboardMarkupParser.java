/*
 * Turns keyboard markup into an ActionGrid from the "resize" flag and the rows under "kbds", which
 * KeyboardRowsParser turns into lists of Actions.
 */
package com.lanvevo.framework.data.codec.keyboard;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.action.Action;
import com.alsara.corefeatures.model.action.ActionGrid;
import com.alsara.lib.behind.client.bundle.ModelParser;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class KeyboardMarkupParser extends ModelParser {
	/**
	 * Only this overload parses raw text, so only it can throw BankJsonException. Past that step
	 * it reads the same keys as the JsonObject overload.
	 */
	public static ActionGrid parseKeyboard(String content) throws BankJsonException {
		JsonObject bundle = parse(content);
		boolean isResize = getBoolean(bundle, "resize");
		ImmutableList<ImmutableList<Action>> rows = KeyboardRowsParser.parseRows(getArray(bundle, "kbds"));
		return new ActionGrid(isResize, rows);
	}

	public static ActionGrid parseKeyboard(JsonObject bundle) {
		boolean isResize = getBoolean(bundle, "resize");
		ImmutableList<ImmutableList<Action>> rows = KeyboardRowsParser.parseRows(getArray(bundle, "kbds"));
		return new ActionGrid(isResize, rows);

	}
}
