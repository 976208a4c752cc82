/*
 * Builds an optional ChangeIndex from a response bundle: when a nested chat-info bundle is
 * present, its long value and its array of member bundles form the index, and ChatHeaderParser
 * parses each member.
 */
package com.alsara.corefeatures.remote.api.chat.parser;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.changes.ChangeIndex;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.error.ClientException;
import com.alsara.lib.behind.client.util.Logger;

public final class ChatInfoParser {
    public Optional<ChangeIndex> parseChatInfo(JsonObject bundle) {
        Optional<ChangeIndex> result = Optional.absent();
        JsonObject chatInfoBundle = ModelReader.getBundle(bundle, "");
        // A null nested bundle yields Optional.absent() rather than an index with no members.
        if (!chatInfoBundle.isNull()) {
            result = Optional.of(new ChangeIndex(ModelReader.getLong(chatInfoBundle, ""), parseMembers(chatInfoBundle, "")));
        }
        return result;
    }

    private ImmutableSet<ChangeIndex.IndexEntry> parseMembers(JsonObject bundle, String key) {
        ImmutableSet.Builder<ChangeIndex.IndexEntry> b = new ImmutableSet.Builder<>();
        JsonArray array = ModelReader.getBundleArray(bundle, key);
        // A missing array gives an empty set, and ImmutableSet.Builder keeps only the first of any
        // entries that are equal.
        if (!array.isNull()) {
            for (int i = 0; i < array.size(); i++) {
                try {
                    b.add(ChatHeaderParser.parse(ModelReader.getBundleAt(array, i)));
                } catch (ClientException e) {
                    Logger.logError(e);
                }
            }
        }
        return b.build();
    }
}
