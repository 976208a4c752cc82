/*
 * Shared field readers for the chat message parsers, built on ModelParser's getters; subclasses
 * call them on one message bundle to gather the sender, the optional original user, the optional
 * business card, the chat id and the uuid.
 */
package com.alsara.corefeatures.remote.api.chat.parser.message;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.lib.behind.client.bundle.ModelParser;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class BaseMessageParser extends ModelParser {
    /**
     * Returns absent unless buid is present; otherwise the buid id, the bunk name, two more
     * strings and the invis flag build a ShareCard.
     */
    protected Optional<ShareCard> parseBusinessInfo(JsonObject bundle) {
        Optional<ShareCard> result = Optional.absent();
        if (hasKey(bundle, "buid")) {
            boolean invisible;
            long entityId = getLong(bundle, "buid");
            String name = getString(bundle, "bunk");
            String entityCover = getString(bundle, "");
            String entitySummary = getString(bundle, "");
            if (getBoolean(bundle, "invis")) {
                invisible = true;
            } else {
                invisible = false;
            }
            result = Optional.of(new ShareCard(entityId, name, entityCover, entitySummary, invisible));
        }
        return result;
    }

    protected long parseSenderUid(JsonObject bundle) {
        return getLong(bundle, "");
    }

    /**
     * Returns absent unless ouid is present; the outp integer is mapped through AccountType.from,
     * and ounk and osig give the name and the cover.
     */
    protected Optional<AccountRecord> parseOriginalUser(JsonObject bundle) {
        Optional<AccountRecord> result = Optional.absent();
        if (hasKey(bundle, "ouid")) {
            long entityId = getLong(bundle, "ouid");
            String name = getString(bundle, "ounk");
            String entityCover = getString(bundle, "osig");
            int entityType = getInt(bundle, "outp");
            String validation = getString(bundle, "");
            // Any non-empty validation string marks the record as blacklisted, while a null or
            // empty one gives false.
            boolean isBlackList = !Strings.isNullOrEmpty(validation);
            AccountProfile.AccountType type = AccountProfile.AccountType.from(entityType);
            // The AccountRecord constructor takes the cover before the name, the reverse of the
            // order the values are read in.
            result = Optional.of(new AccountRecord(entityId, entityCover, name, type, validation, isBlackList));
        }
        return result;
    }

    /**
     * Unlike the optional readers, this always builds a record: it reads uid directly, gets the
     * type through getIntLegacy, and applies the same non-empty validation rule for the blacklist
     * flag.
     */
    protected AccountRecord parseUser(JsonObject bundle) {
        long entityId = getLong(bundle, "uid");
        String name = getString(bundle, "");
        String entityCover = getString(bundle, "");
        int entityType = getIntLegacy("", bundle);
        String validation = getString(bundle, "");
        boolean isBlackList = !Strings.isNullOrEmpty(validation);
        AccountProfile.AccountType type = AccountProfile.AccountType.from(entityType);
        return new AccountRecord(entityId, entityCover, name, type, validation, isBlackList);
    }

    protected long parseChatId(JsonObject bundle) {
        return getLong(bundle, "");
    }

    protected String parseUuid(JsonObject bundle) {
        return getString(bundle, "uuid");
    }
}
