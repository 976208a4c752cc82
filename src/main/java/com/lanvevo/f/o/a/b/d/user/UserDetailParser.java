/*
 * Builds a ServerUserData from the flat fields of a response's data object and sets it as the
 * target of the given ActionBinding. The display name and its two pinyin forms are grouped into a
 * ContactInfo. "cc" and "mid" are paired into a TimedCountImpl. "tp" is mapped through
 * AccountType.from.
 */
package com.lanvevo.f.o.a.b.d.user;

import com.google.common.base.Optional;
import com.lanvevo.client.service.api.remote.call.response.contact.ActionBinding;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.server.data.common.model.ServerUserData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class UserDetailParser extends JsonHelper {

    public static void applyUserDetail(final String json, final ActionBinding actionBinding) throws BankJsonException {
        final JsonObject jsonObject = getDataObject(parse(json));
        final long userId = getLong(jsonObject, "uid");
        final int typeCode = getInt(jsonObject, "tp");
        final AccountType type = AccountType.from(typeCode);
        final String name = getString(jsonObject, "unk");
        final String pinyin = getString(jsonObject, "py");
        final String pyShort = getString(jsonObject, "pys");
        final ContactInfo contactInfo = new ContactInfo(name, pinyin, pyShort);
        // Photo, user name and description are read as Optional and then turned back into null
        // with orNull before the constructor. An absent key therefore reaches ServerUserData as
        // null. "sig" and the three name keys are read with getString instead.
        final Optional<String> photo = getOptionalString(jsonObject, "pt");
        final String sign = getString(jsonObject, "sig");
        final Optional<String> userName = getOptionalString(jsonObject, "un");
        final Optional<String> description = getOptionalString(jsonObject, "des");
        final int countryCode = getInt(jsonObject, "cc");
        final long phoneNumber = getLong(jsonObject, "mid");
        final TimedCountImpl counted = new TimedCountImpl(countryCode, phoneNumber);
        // The argument after the description is a constant and is not taken from the JSON. The
        // "tp" type code is read with getInt here, whereas UserFactory reads it with getIntOr and
        // an UNKNOWN fallback.
        final ServerUserData serverUserData = new ServerUserData(userId, type, contactInfo, photo.orNull(), sign, userName.orNull(), description.orNull(), "", counted);
        actionBinding.setTarget(serverUserData);
    }
}
