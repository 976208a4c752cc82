package com.lanvevo.chat.response.parser;

import com.google.common.base.Optional;
import com.alsara.corefeatures.changes.VersionedChanges;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the read-receipt section of a sync response into VersionedChanges. The code names no keys
 * for it: the model's field names are used ("details", "version", "changes", and per mapping
 * "owner", "revision" and "revisionIndex", an object from update revision to read count).
 */
final class OfficialCenterParser extends ModelReader {

    /** Absent when the response has no "details" section; no "changes" list gives a null list. */
    public static Optional<VersionedChanges> parseOfficialCenter(final JsonObject data) {
        final JsonObject section = getBundle(data, "details");
        if (section.isNull()) {
            return Optional.absent();
        }
        List<VersionedChanges.RevisionMapping> changes = null;
        if (section.has("changes")) {
            changes = new ArrayList<>();
            final JsonArray array = getBundleArray(section, "changes");
            for (int i = 0; i < array.size(); i++) {
                changes.add(parseMapping(getBundleAt(array, i)));
            }
        }
        return Optional.of(new VersionedChanges(getLong(section, "version"), changes));
    }

    private static VersionedChanges.RevisionMapping parseMapping(final JsonObject item) {
        final Map<Long, Integer> index = new HashMap<>();
        final JsonObject indexObject = getBundle(item, "revisionIndex");
        if (!indexObject.isNull()) {
            for (Iterator<String> keys = indexObject.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                index.put(Long.parseLong(key), getInt(indexObject, key));
            }
        }
        return new VersionedChanges.RevisionMapping(ChatType.from(getIntLegacy("owner", item)), getLong(item, "revision"), index);
    }
}
