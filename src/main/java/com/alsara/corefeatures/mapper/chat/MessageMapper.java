/*
 * Builds the JSON for a profile record. toMessageMap writes the record's own fields and nests the
 * update under msg as a separate object. The nested map always has t. It gains unk, latitude and
 * longitude, and cc and mid only when the matching optional is present, so the set of keys varies
 * from record to record.
 */
package com.alsara.corefeatures.mapper.chat;

import com.google.common.base.Optional;
import com.alsara.corefeatures.sync.model.account.ProfileRecord;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.datamodel.GeoPoint;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class MessageMapper {

	public static JsonObject toMessageMap(final ProfileRecord record) {
		return new ModelBuilder().put("msuid", record.getAccountId()).put("devuuid", record.getRemark())
				.put("tuid", record.getAvatar()).put("tusig", record.getSettings())
				.put("uuid", record.getDisplayName()).put("offset", record.getLevel())
				.put("msg", toContentMap(record.getUpdate())).getBundle();
	}

	/**
	 * "unk" is written only when a remark is present; location and contact keys likewise.
	 */
	private static JsonObject toContentMap(final ProfileRecord.ProfileUpdate update) {
		ModelBuilder builder = new ModelBuilder().put("t", update.getName()).putStringIfPresent("unk",
				update.getRemark());
		addLocationIfPresent(builder, update);
		addContactIfPresent(builder, update);
		return builder.getBundle();
	}

	private static void addLocationIfPresent(final ModelBuilder builder, final ProfileRecord.ProfileUpdate update) {
		// An absent location adds neither latitude nor longitude. When present, both come from the
		// same GeoPoint.
		Optional<GeoPoint> lOpt = update.getLocation();
		if (lOpt.isPresent()) {
			putLocation(builder, lOpt.get());
		}
	}

	private static void putLocation(final ModelBuilder builder, final GeoPoint l) {
		builder.put("latitude", l.getLatitude());
		builder.put("longitude", l.getLongitude());
	}

	private static void addContactIfPresent(final ModelBuilder builder, final ProfileRecord.ProfileUpdate update) {
		// An absent range adds neither cc nor mid. A present TimedCount supplies its count and its
		// duration.
		Optional<TimedCount> cOpt = update.getRange();
		if (cOpt.isPresent()) {
			putContact(builder, cOpt.get());
		}
	}

	private static void putContact(final ModelBuilder builder, final TimedCount c) {
		builder.put("cc", c.getCount());
		builder.put("mid", c.getDuration());
	}
}
