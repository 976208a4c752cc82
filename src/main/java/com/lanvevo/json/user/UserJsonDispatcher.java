/*
 * Implements UserCodec by choosing a parser or writer from the account type. Decoding reads "tp"
 * from the parsed object and hands the object to the official, bot or general parser. Encoding
 * switches on getType and casts the account to the class that writer expects, so each type is
 * written and read with one key layout.
 */
package com.lanvevo.json.user;

import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.chat.notify.bot.ContactInfo;
import com.alsara.corefeatures.chat.codec.api.UserCodec;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.MutableAccount;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class UserJsonDispatcher extends JsonHelper implements UserCodec {

    @Override
    public AccountProfile decode(final String json) throws BankJsonException {
        return parseUserInfo(json);
    }

    public AccountInfo parseUserInfo(final String json) throws BankJsonException {
        final JsonObject obj = parse(json);
        final AccountProfile.AccountType type = AccountProfile.AccountType.from(readInt("tp", obj));
        final AccountInfo result;
        switch (type) {
            case OFFICIAL:
                result = OfficialUserJson.parseOfficial(obj);
                break;
            case BOT:
                result = BotJson.parseBot(obj);
                break;
            // GENERAL, UNKNOWN and every other type value fall through to the general parser.
            default:
                result = GeneralUserJson.parseGeneral(obj);
                break;
        }
        return result;
    }

    @Override
    public Map<Long, String> toIdMap(final Collection<? extends AccountProfile> users) {
        final Map<Long, String> result = new HashMap<>();
        for (final AccountProfile user : users) {
            // Ids are the map keys, so a later user with the same id replaces the earlier entry's
            // text.
            result.put(user.getId(), encode(user));
        }
        return result;
    }

    @Override
    public String encode(final AccountProfile user) {
        final String result;
        // Null accounts encode to the empty string instead of reaching the type switch.
        if (user.isNull()) {
            result = "";
        } else {
            switch (user.getType()) {
            case OFFICIAL:
                // Each cast assumes the object's class matches its reported type; a mismatch
                // raises ClassCastException.
                result = OfficialUserJson.writeOfficial((ContactInfo) user).toString();
                break;
            case BOT:
                result = BotJson.writeBot((BotInfo) user).toString();
                break;
            case GENERAL:
                result = GeneralUserJson.writeGeneral((ChatProfile) user);
                break;
            case UNKNOWN:
                result = UnknownUserJson.writeUnknown((MutableAccount) user).toString();
                break;
            default:
                throw new IllegalArgumentException();
            }
        }
        return result;
    }
}
