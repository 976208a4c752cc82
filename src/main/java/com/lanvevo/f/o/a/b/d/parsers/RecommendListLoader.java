/*
 * Reads the data object of a JSON response, converts its user array into ChatEntry results through
 * UserReader, and stores them together with a long cursor on a ListPager.
 */
package com.lanvevo.f.o.a.b.d.parsers;

import com.google.common.collect.ImmutableList;
import com.lanvevo.core.chat.room.data.model.member.list.item.ChatEntry;
import com.lanvevo.core.net.api.response.parser.room.UserReader;
import com.lanvevo.f.o.a.b.b.a.holder.ListPager;
import com.alsara.corefeatures.items.TypedItem;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class RecommendListLoader extends JsonHelper {
    public static void loadRecommend(String jsonString, ListPager ds) throws BankJsonException {
        JsonObject d = getDataObject(parse(jsonString));
        // The results are set before the cursor is read, so if reading the cursor fails, the new
        // results stay in place.
        ds.setResults(parseRecommendList(getBundleArray(d, "")));
        ds.setCursor(getLong(d, ""));
    }

    private static ImmutableList<ChatEntry> parseRecommendList(JsonArray d) {
        ImmutableList.Builder<ChatEntry> items = new ImmutableList.Builder();

        for(int i = 0; i < d.length(); ++i) {
            JsonObject mo = getBundleAt(d, i);
            TypedItem entry = UserReader.readUser(mo);
            // Users whose kind is UNKNOWN are dropped. Every other item is cast to ChatEntry,
            // which throws ClassCastException if UserReader returns some other TypedItem subtype.
            if (AccountProfile.AccountType.UNKNOWN != entry.getKind()) {
                items.add((ChatEntry)entry);
            }
        }

        return items.build();
    }
}
