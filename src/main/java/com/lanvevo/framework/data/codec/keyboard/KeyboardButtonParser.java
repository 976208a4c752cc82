/*
 * Builds one keyboard Action from its JSON bundle. The type under "tp" picks which fields are read
 * and which Action class is made, and each small parse helper reads one key.
 */
package com.lanvevo.framework.data.codec.keyboard;

import com.alsara.corefeatures.model.action.Action;
import com.alsara.corefeatures.model.action.Action.ActionType;
import com.alsara.corefeatures.model.action.Action.Requirement;
import com.alsara.corefeatures.model.action.GeneralAction;
import com.alsara.corefeatures.model.action.LocationRequest;
import com.alsara.corefeatures.model.action.PromptAction;
import com.alsara.corefeatures.model.action.UnrecognizedAction;
import com.alsara.corefeatures.model.action.UserCardRequest;
import com.alsara.lib.behind.client.bundle.ModelParser;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class KeyboardButtonParser extends ModelParser {
	/**
	 * GENERAL reads title, content, reply flag and requirement. The two request types read only
	 * the title, and PROMPT reads title, content, hint and requirement. Any other type yields the
	 * shared UnrecognizedAction instance instead of failing, so a row with a new button type still
	 * loads.
	 */
	public static Action parseButton(JsonObject bundle) {
		ActionType type = parseButtonType(bundle);
		Action button;
		switch (type) {
			case GENERAL:
				button = new GeneralAction(parseTitle(bundle), parseContent(bundle), parseResponseFlag(bundle), parseActionType(bundle));
				break;
			case REQUEST_USER_CARD:
				button = new UserCardRequest(parseTitle(bundle));
				break;
			case REQUEST_USER_LOCATION:
				button = new LocationRequest(parseTitle(bundle));
				break;
			case PROMPT:
				button = new PromptAction(parseTitle(bundle), parseContent(bundle), parseHint(bundle), parseActionType(bundle));
				break;
			default:
				button = UnrecognizedAction.getInstance();
		}
		return button;
	}

	/**
	 * A missing "apdat" falls back to the int value of Requirement.DEFAULT before Requirement.from
	 * maps it.
	 */
	private static Requirement parseActionType(JsonObject bundle) {
		return Requirement.from(getIntOr(bundle, "apdat", Requirement.DEFAULT.getValue()));
	}

	private static ActionType parseButtonType(JsonObject bundle) {
		return ActionType.from(read("tp", bundle));
	}

	private static String parseContent(JsonObject bundle) {
		return getString(bundle, "cnt");
	}

	private static String parseHint(JsonObject bundle) {
		return getString(bundle, "hint");
	}

	private static boolean parseResponseFlag(JsonObject bundle) {
		return getBoolean(bundle, "rp");
	}

	private static String parseTitle(JsonObject bundle) {
		return getString(bundle, "t");
	}
}
