/*
 * Turns a sync reply into fields of an OrderSessionState. loadSyncDelta parses the text, copies a
 * string, a flag, a member array and a status bundle onto the state, then hands the same parsed
 * root to fillSyncDelta. fillSyncDelta walks the "rcsl" array and sorts its entries into a set of
 * removed uids and a uid-to-amount map, which it stores on the state.
 */
package com.lanvevo.f.o.a.b.d.sync;

import com.lanvevo.core.chat.room.data.parser.MemberListParser;
import com.lanvevo.core.chat.room.data.parser.MemberParser;
import com.lanvevo.wallet.session.OrderSessionState;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SyncDeltaParser {
    public static void loadSyncDelta(String data, OrderSessionState state) throws BankJsonException {
        JsonObject root = JsonHelper.parseData(data);
        String title = JsonHelper.getString(root, "rcslchksm");
        state.setTitle(title);
        boolean enabled = ModelReader.getBoolean(root, "rcsldiff");
        state.setEnabled(enabled);
        JsonArray membersArray = ModelReader.getBundleArray(root, "rmsl");
        state.setChannel(MemberParser.parseMembers(membersArray));
        JsonObject statusBundle = ModelReader.getBundle(root, "rmutp");
        state.setItems(MemberListParser.parseMemberList(statusBundle));
        // Reuses the already-parsed root rather than parsing the text a second time.
        fillSyncDelta(root, state);
    }

    private static void fillSyncDelta(JsonObject root, OrderSessionState state) {
        // Keyed by uid, so a uid repeated among non-deleting entries keeps the last entry's "mscs"
        // value; a repeated deleting uid is stored once in the set.
        Map<Long, Long> insertings = new HashMap<>();
        Set<Long> deletings = new HashSet<>();
        JsonArray deltas = ModelReader.getBundleArray(root, "rcsl");
        int count = deltas.size();
        for (int i = 0; i < count; i++) {
            JsonObject item = ModelReader.getBundleAt(deltas, i);
            boolean deleting = ModelReader.getBoolean(item, "del");
            // An entry with "del" true contributes only its uid; any other entry also contributes
            // its "mscs" value. A uid can appear in both collections if the array holds it with
            // both flags.
            if (deleting) {
                long uid = ModelReader.getLong(item, "uid");
                deletings.add(uid);
            } else {
                long uid = ModelReader.getLong(item, "uid");
                long amount = ModelReader.getLong(item, "mscs");
                insertings.put(uid, amount);
            }
        }
        // Both collections are fully built before either setter runs; an empty "rcsl" array gives
        // an empty map and an empty set, not null.
        state.setAmounts(insertings);
        state.setSelectedIds(deletings);
    }
}
