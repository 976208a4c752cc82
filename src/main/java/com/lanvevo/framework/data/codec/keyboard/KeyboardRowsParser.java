/*
 * Turns the "kbds" array into rows of Actions. Each element holds its buttons under "btn", and
 * each button goes to KeyboardButtonParser.
 */
package com.lanvevo.framework.data.codec.keyboard;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.action.Action;
import com.alsara.lib.behind.client.bundle.ModelParser;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.util.Logger;

final class KeyboardRowsParser extends ModelParser {
	/**
	 * A BankJsonException while reading any element ends the whole row, so no partial row is
	 * returned.
	 */
	public static ImmutableList<Action> parseButtons(JsonArray bankArray) throws BankJsonException {
		ImmutableList.Builder<Action> buttons = new ImmutableList.Builder<>();
		Action button;
		for (int i = 0; i < bankArray.length(); i++) {
			button = KeyboardButtonParser.parseButton(bankArray.getObject(i));
			buttons.add(button);
		}
		return buttons.build();
	}

	static ImmutableList<ImmutableList<Action>> parseRows(JsonArray bankArray) {
		ImmutableList.Builder<ImmutableList<Action>> rows = ImmutableList.builder();
		JsonArray bundle;
		for (int i = 0; i < bankArray.length(); i++) {
			bundle = getArray(getObjectAt(bankArray, i), "btn");
			// Only the button parsing is guarded, so a failing row is logged and dropped. With
			// three rows where the second fails, the grid gets the first and third in their order.
			try {
				rows.add(parseButtons(bundle));
			} catch (BankJsonException e) {
				Logger.logError(e);
			}
		}
		return rows.build();
	}
}
