/*
 * Parses a paged member listing: each element of the "IsList" array becomes a PagedItems.Range,
 * collected in order into an immutable list and returned with the "cnt" total.
 */
package com.lanvevo.core.chat.room.data.parser;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.a.holder.PagedItems;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class MemberListParser extends ModelReader {

    public static PagedItems parseMemberList(JsonObject raw) {
        JsonArray array = getBundleArray(raw, "IsList");
        ImmutableList<PagedItems.Range> members = readMembers(array);
        // A missing "cnt" gives 0; it is read apart from the array, so it need not equal the
        // number of ranges read.
        int count = getIntOr(raw, "cnt", 0);
        return new PagedItems(members, count);
    }

    private static ImmutableList<PagedItems.Range> readMembers(JsonArray array) {
        ImmutableList.Builder<PagedItems.Range> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.size(); i++) {
            PagedItems.Range member = readMember(getBundleAt(array, i));
            builder.add(member);
        }
        return builder.build();
    }

    private static PagedItems.Range readMember(JsonObject raw) {
        // "rid" fills the first Range slot and "uid" the second, so swapping these reads would
        // swap the two ids.
        long fromUid = getLong(raw, "rid");
        long recordId = getLong(raw, "uid");
        // A missing "tp" falls back to the UNKNOWN type's own code, so MessageType.from resolves
        // it to UNKNOWN's value.
        MessageType type = MessageType.from(getIntOr(raw, "tp", MessageType.UNKNOWN.getValue()));
        return new PagedItems.Range(fromUid, recordId, type);
    }
}
