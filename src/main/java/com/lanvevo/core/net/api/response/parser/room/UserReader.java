/*
 * Picks the reader for a member JSON object by its account type code under "tp". General users and
 * bots get their full readers, and every other type falls back to an item that holds only the uid.
 */
package com.lanvevo.core.net.api.response.parser.room;

import com.alsara.corefeatures.items.TypedItem;
import com.alsara.corefeatures.items.UnknownItem;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class UserReader {

    public static TypedItem readUser(JsonObject bundle){
        int tp = ModelReader.getInt(bundle, "tp");
        AccountType type = AccountType.from(tp);
        TypedItem user;
        // The default branch covers every AccountType other than GENERAL and BOT, so any other
        // type still produces an item.
        switch (type) {
            case GENERAL:
                user = GeneralUserReader.readGeneralUser(bundle);
                break;
            case BOT:
                user = BotUserReader.readBotUser(bundle);
                break;
            default:
                user = readMinimalUser(bundle);
                break;
        }
        return user;
    }
    /**
     * Reads only "uid" and ignores all profile fields.
     */
    private static UnknownItem readMinimalUser(JsonObject bundle){
        long uid = ModelReader.getLong(bundle, "uid");
        return new UnknownItem(uid);
    }

}
