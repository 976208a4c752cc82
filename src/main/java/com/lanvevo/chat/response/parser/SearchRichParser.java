package com.lanvevo.chat.response.parser;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.core.chat.room.data.parser.RelationParser;
import com.lanvevo.f.o.a.c.c.a.updates.Change;
import com.lanvevo.f.o.a.c.c.a.updates.ChangeList;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Reads the room-relation section of a sync response into a ChangeList. The code names no keys for
 * it: the model's field names "changeList", "id" and "changes" are used; each change is read by
 * RelationParser.
 */
final class SearchRichParser extends ModelReader {

    /** Absent when the response has no "changeList" section. */
    public static Optional<ChangeList> parseSearchRich(final JsonObject data) {
        final JsonObject section = getBundle(data, "changeList");
        if (section.isNull()) {
            return Optional.absent();
        }
        Optional<ImmutableList<Change>> changes = Optional.absent();
        if (section.has("changes")) {
            final ImmutableList.Builder<Change> list = ImmutableList.builder();
            final JsonArray array = getBundleArray(section, "changes");
            for (int i = 0; i < array.size(); i++) {
                list.add(RelationParser.parseRelation(getBundleAt(array, i)));
            }
            changes = Optional.of(list.build());
        }
        return Optional.of(new ChangeList(getLong(section, "id"), changes));
    }
}
