/*
 * Reads user entries from the "data" array of a JSON reply and stores them on an ItemListState as
 * FlaggedEvent objects. loadUserList parses the text and delegates to parseUserList, which maps
 * each element through parseUser in array order. The two public helpers also work on JSON that is
 * already parsed.
 */
package com.lanvevo.f.o.a.b.d.sync;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;
import com.lanvevo.wallet.session.ItemListState;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;

public final class UserListParser {
    public static void loadUserList(String data, ItemListState state) throws BankJsonException {
        JsonObject jsonObject = JsonHelper.parse(data);
        JsonArray jsonArray = ModelReader.getBundleArray(jsonObject, "data");
        ImmutableList<FlaggedEvent> items = parseUserList(jsonArray);
        state.setEvents(items);
    }

    public static ImmutableList<FlaggedEvent> parseUserList(JsonArray list) {
        ArrayList<FlaggedEvent> items = new ArrayList<>();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            JsonObject item = ModelReader.getBundleAt(list, i);
            items.add(parseUser(item));
        }
        // Returns an immutable copy, so the list handed to the state cannot be changed through it;
        // an empty array yields an empty list.
        return ImmutableList.copyOf(items);
    }

    /**
     * "lat" falls back to 0 when absent, and "ft" falls back to OnlineState.UNKNOWN's value; "uid"
     * and "ol" use the plain getters.
     */
    public static FlaggedEvent parseUser(JsonObject item) {
        long uid = ModelReader.getLong(item, "uid");
        boolean state = ModelReader.getBoolean(item, "ol");
        long time = ModelReader.getLongOrZero(item, "lat");
        final OnlineState friendType = OnlineState.from(ModelReader.getIntOr(
                item, "ft", OnlineState.UNKNOWN.getValue()));
        // The third constructor argument is always true, the sixth always false, and the message
        // type is always UNKNOWN; only uid, "ol", "lat" and "ft" come from the entry.
        FlaggedEvent user = new FlaggedEvent(uid, state, true, time, friendType, false, MessageType.UNKNOWN);
        // A missing "rmk" leaves an empty remark rather than null.
        user.setRemark(ModelReader.getStringOr(item, "rmk", ""));
        return user;
    }
}
