package com.lanvevo.chat.response.parser;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.bot.type.GroupRole;
import com.lanvevo.f.o.a.c.c.a.updates.ExtendedUpdate;
import com.lanvevo.f.o.a.c.c.a.updates.GeneralUpdate;
import com.lanvevo.json.user.CommandListJson;
import com.alsara.corefeatures.changes.ChangeEvent;
import com.alsara.corefeatures.changes.RemovalEvent;
import com.alsara.corefeatures.error.UnknownAccountTypeException;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.Logger;

/**
 * Reads one member change of a room ("ich" entry of the "rmmich" section) into a ChangeEvent. The
 * id, removal flag, account type and name labels use the keys the member readers use ("uid",
 * "rmv", "tp", "unk"/"py"/"pys"); the code names no keys for the other values, so the update
 * models' field names are used.
 */
final class ContactParser extends ModelReader {

    /**
     * A removed member gives a RemovalEvent; GENERAL and BOT accounts give their update; any other
     * account type throws UnknownAccountTypeException.
     */
    public static ChangeEvent parseContact(final JsonObject data) throws UnknownAccountTypeException {
        final long id = getLong(data, "uid");
        if (getOptionalBoolean(data, "rmv").or(false)) {
            return new RemovalEvent(id);
        }
        final String preview = getStringOrNull(data, "preview");
        final String subject = getStringOrNull(data, "subject");
        final ContactLabels flagMask = readNameInfo(data);
        final String summary = getStringOrNull(data, "summary");
        final String subtitle = getStringOrNull(data, "subtitle");
        final Long userCount = getLongOrNull(data, "userCount");
        final String initial = getStringOrNull(data, "initial");
        final Integer role = getIntOrNull(data, "kind");
        final GroupRole kind = role == null ? null : GroupRole.from(role);
        final Long mediaId = getLongOrNull(data, "mediaId");
        final Boolean reserved = getBooleanOrNull(data, "reserved");
        final Boolean typed = getBooleanOrNull(data, "typed");
        switch (AccountProfile.AccountType.from(getIntOr(data, "tp", AccountProfile.AccountType.GENERAL.getValue()))) {
            case GENERAL:
                return new GeneralUpdate(id, preview, subject, flagMask, summary, subtitle, userCount, initial, kind, mediaId, reserved, typed);
            case BOT:
                return new ExtendedUpdate(id, preview, subject, flagMask, summary, subtitle, userCount, initial,
                        getBooleanOrNull(data, "pinned"), getBooleanOrNull(data, "muted"), getBooleanOrNull(data, "hidden"),
                        getStringOrNull(data, "note"), getBooleanOrNull(data, "starred"), readAttachments(data), kind, mediaId, reserved, typed);
            default:
                throw new UnknownAccountTypeException();
        }
    }

    /** Null unless "unk", "py" and "pys" are all present, as MemberRecordReader reads them. */
    private static ContactLabels readNameInfo(final JsonObject data) {
        final Optional<String> unk = getOptionalString(data, "unk");
        final Optional<String> py = getOptionalString(data, "py");
        final Optional<String> pys = getOptionalString(data, "pys");
        if (unk.isPresent() && py.isPresent() && pys.isPresent()) {
            return new ContactInfo(unk.get(), py.get(), pys.get());
        }
        return null;
    }

    /** Null when "attachments" is missing or fails to parse. */
    private static ImmutableList<ScopedKey> readAttachments(final JsonObject data) {
        if (hasKey(data, "attachments")) {
            try {
                return CommandListJson.parseCommands(getBundleArray(data, "attachments"));
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return null;
    }
}
