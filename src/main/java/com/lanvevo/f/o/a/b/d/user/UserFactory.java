/*
 * Turns one user JSON object into a ContactEntry subtype chosen by its "tp" account type. BOT,
 * OFFICIAL and GENERAL each have their own builder, and every other type yields an UnknownContact
 * that carries only the uid. All builders share parseUid and the same "unk"/"py"/"pys" ContactInfo
 * grouping. UserSummaryParser is the caller that passes in a response's data object.
 */
package com.lanvevo.f.o.a.b.d.user;

import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile.BotContact;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile.ContactEntry;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile.GeneralContact;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile.OfficialContact;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile.UnknownContact;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class UserFactory extends ModelReader {

    public static ContactEntry parseUserByType(final JsonObject jsonObject) {
        final AccountType parseUserType = parseUserType(jsonObject);
        ContactEntry contactEntry;
        // Java matches the case labels whatever their order, so the leading default still applies
        // only to types other than BOT, OFFICIAL and GENERAL. That includes UNKNOWN, for example
        // when "tp" is absent.
        switch (parseUserType) {
            default: {
                contactEntry = parseDefaultUser(jsonObject);
                break;
            }
            case BOT: {
                contactEntry = parseBotUser(jsonObject);
                break;
            }
            case OFFICIAL: {
                contactEntry = parseOfficialUser(jsonObject);
                break;
            }
            case GENERAL: {
                contactEntry = parseGeneralUser(jsonObject);
                break;
            }
        }
        return contactEntry;
    }

    private static BotContact parseBotUser(final JsonObject jsonObject) {
        // Some keys are read with getString and others with getStringOrNull: "des", "wmsg" and
        // "ihm" use the latter. The booleans "im", "icrp", "icruc" and "ifb" are read with
        // getBoolean.
        final BotContact botContact = new BotContact(parseUid(jsonObject), new ContactInfo(getString(jsonObject, "unk"), getString(jsonObject, "py"), getString(jsonObject, "pys")), getString(jsonObject, "pt"), getString(jsonObject, "un"), getStringOrNull(jsonObject, "des"), getString(jsonObject, "sig"), getStringOrNull(jsonObject, "wmsg"), getBoolean(jsonObject, "im"), getBoolean(jsonObject, "icrp"), getBoolean(jsonObject, "icruc"), getStringOrNull(jsonObject, "ihm"), getBoolean(jsonObject, "ifb"));
        // "btp" is read with a zero fallback, and the bot type is attached through setBinding
        // after construction rather than passed to the constructor.
        final BotType from = BotType.from(getIntOrZero(jsonObject, "btp"));
        botContact.setBinding(from);
        return botContact;
    }

    private static GeneralContact parseGeneralUser(final JsonObject jsonObject) {
        // These are the same presence keys ("ol", "lat", "ft") as in UserStatusParser.
        // GeneralContact differs from OfficialContact only by the trailing "ehm" boolean.
        return new GeneralContact(parseUid(jsonObject), new ContactInfo(getString(jsonObject, "unk"), getString(jsonObject, "py"), getString(jsonObject, "pys")), getString(jsonObject, "pt"), getBoolean(jsonObject, "ol"), getLong(jsonObject, "lat"), OnlineState.from(getIntLegacy("ft", jsonObject)), getString(jsonObject, "un"), getStringOrNull(jsonObject, "des"), getBoolean(jsonObject, "ehm"));
    }

    private static OfficialContact parseOfficialUser(final JsonObject jsonObject) {
        return new OfficialContact(parseUid(jsonObject), new ContactInfo(getString(jsonObject, "unk"), getString(jsonObject, "py"), getString(jsonObject, "pys")), getString(jsonObject, "pt"), getBoolean(jsonObject, "ol"), getLong(jsonObject, "lat"), OnlineState.from(getIntLegacy("ft", jsonObject)), getString(jsonObject, "un"), getStringOrNull(jsonObject, "des"));
    }

    private static UnknownContact parseDefaultUser(final JsonObject jsonObject) {
        return new UnknownContact(parseUid(jsonObject));
    }

    private static long parseUid(final JsonObject jsonObject) {
        return getLong(jsonObject, "uid");
    }

    /**
     * A missing "tp" becomes AccountType.UNKNOWN's own value, which sends the object down the
     * UnknownContact branch.
     */
    private static AccountType parseUserType(final JsonObject jsonObject) {
        return AccountType.from(getIntOr(jsonObject, "tp", AccountType.UNKNOWN.getValue()));
    }
}
