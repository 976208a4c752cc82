/*
 * Converts an AccountRecord to and from a JSON bundle of six keys. decodeUserInfo returns absent
 * for empty input and fills defaults for a missing id or type.
 */
package com.lanvevo.message.codec;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.StringUtils;

public final class UserInfoCodec {
	public static JsonObject encodeUserInfo(AccountRecord userInfo) {
		ModelBuilder builder = new ModelBuilder();
		// A null record yields an empty bundle rather than an exception.
		if (userInfo != null) {
			builder.put("id", userInfo.getId())
					.put("utp", userInfo.getType().getValue())
					.put("nknm", userInfo.getRemark())
					.put("sig", userInfo.getName())
					.put("anmsname", userInfo.getAlias())
					.put("ianms", userInfo.isBlocked());
		}
		return builder.getBundle();
	}

	public static Optional<AccountRecord> decodeUserInfo(String userInfoString) throws BankJsonException {
		Optional<AccountRecord> userInfo;
		// Empty input becomes absent without parsing, and non-empty text goes to parseBundle,
		// which can throw BankJsonException.
		if (StringUtils.isEmpty((CharSequence) userInfoString)) {
			userInfo = Optional.absent();
		} else {
			JsonObject content = ModelFactory.parseBundle(userInfoString);
			// A missing id reads as 0, and a missing type reads as UNKNOWN's value, which
			// AccountType.from then maps.
			long uid = ModelReader.getLongOrZero(content, "id");
			int type = ModelReader.getIntOr(content, "utp", AccountProfile.AccountType.UNKNOWN.getValue());
			String firstname = ModelReader.getString(content, "nknm");
			String lastname = ModelReader.getString(content, "sig");
			String anonNickname = ModelReader.getString(content, "anmsname");
			boolean inAnonymous =  ModelReader.getBoolean(content, "ianms");
			// The constructor takes lastname, read from "sig", before firstname, read from "nknm".
			userInfo = Optional.of(new AccountRecord(uid, lastname, firstname, AccountProfile.AccountType.from(type),anonNickname,inAnonymous));
		}
		return userInfo;
	}
}
