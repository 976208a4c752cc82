/*
 * Converts AppInfo to and from JSON with the same six keys in both directions, so a map from
 * toAppMap can be read back by parseApp. parseAppJson parses the raw string first, and any
 * BankJsonException from the parser reaches the caller.
 */
package com.alsara.corefeatures.mapper.app;

import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.lib.behind.client.bundle.JsonParser;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class AppMapper {

	public static AppInfo parseAppJson(final String json) throws BankJsonException {
		return parseApp(JsonParser.parse(json));
	}

	public static AppInfo parseApp(final JsonObject json) {
		// The argument order must match the AppInfo constructor: id, name, icon, timestamp, sign,
		// image. Only the timestamp is read as a long.
		return new AppInfo(ModelReader.getString(json, "appid"), ModelReader.getString(json, "appnm"),
				ModelReader.getString(json, "icn"), ModelReader.getLong(json, "apptmstp"),
				ModelReader.getString(json, "appsgn"), ModelReader.getString(json, "image"));
	}

	public static JsonObject toAppMap(final AppInfo app) {
		return new ModelBuilder().put("appid", app.getAppId()).put("appnm", app.getAppName())
				.put("icn", app.getIcon()).put("apptmstp", app.getTimestamp()).put("appsgn", app.getSign())
				.put("image", app.getImage()).getBundle();
	}
}
