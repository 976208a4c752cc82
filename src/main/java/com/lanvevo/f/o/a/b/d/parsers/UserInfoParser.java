/*
 * Reads one chat room entry from a JSON object into a ChatRoomInfo. It takes the user, room, join
 * flag, hash, and the optional name and list fields, and passes them to the constructor in one
 * step.
 */
package com.lanvevo.f.o.a.b.d.parsers;

import com.google.common.base.Optional;
import com.lanvevo.app.ChatRoomInfo;
import com.lanvevo.core.chat.room.data.parser.ListParser;
import com.alsara.corefeatures.items.sequenced.SequencedItem;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class UserInfoParser extends ModelReader
{
    public static ChatRoomInfo parse(final JsonObject bundle)
    {
        final long uid = getLong(bundle, "uid");
        final String unk = getString(bundle, "unk");
        // The room name stays an Optional, so an absent "rn" is passed on as absent rather than
        // replaced by a default.
        final Optional<String> rn = getOptionalString(bundle, "rn");
        final long rid = getLong(bundle, "rid");
        final boolean ij = getBoolean(bundle, "ij");
        final String hash = getString(bundle, "hash");
        final int jmt = getIntLegacy("jmt", bundle);
        // Guava's Optional cannot hold null, so or() gives either the parsed list or a new empty
        // ArrayList, and jml is never null.
        final List<SequencedItem> jml = ListParser.readOptionalList("jml", bundle).or(new ArrayList<SequencedItem>());
        return new ChatRoomInfo(uid, unk, rn, rid, ij, hash, jmt, jml);
    }
}
