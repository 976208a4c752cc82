/*
 * Flattens the "tms" arrays of all entries into one list of call summaries, keeping the input
 * order. A message is kept only when SystemMessageFilter's isUnknownMessage returns true for it.
 * The result that ChatTargetParser produces must also not be marked null.
 */
package com.lanvevo.chat.response.parser;

import com.lanvevo.chat.manager.SystemMessageFilter;
import com.lanvevo.core.chat.room.data.parser.ChatTargetParser;
import com.alsara.corefeatures.call.history.CallSummary;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class MessageBatchParser extends ModelReader
{
    public static List<CallSummary> parseBatches(final JsonArray data) {
        final List<CallSummary> batches = new ArrayList<CallSummary>();
        for (int count = data.size(), i = 0; i < count; ++i) {
            final JsonObject entry = ModelReader.getBundleAt(data, i);
            // addAll joins each entry's filtered batch, so an entry that yields nothing adds
            // nothing. The result is a single flat list, not grouped by entry.
            batches.addAll(parseBatch(entry));
        }
        return batches;
    }
    
    private static List<CallSummary> parseBatch(final JsonObject data) {
        final List<CallSummary> batch = new ArrayList<CallSummary>();
        final JsonArray tms = ModelReader.getBundleArray(data, "tms");
        for (int count = tms.size(), i = 0; i < count; ++i) {
            final JsonObject entry = ModelReader.getBundleAt(tms, i);
            if (SystemMessageFilter.getInstance().isUnknownMessage(entry)) {
                final CallSummary item = ChatTargetParser.parseChatTarget(entry);
                // A result whose isNull is true is dropped without any logging.
                if (!item.isNull()) {
                    batch.add(item);
                }
            }
        }
        return batch;
    }
}
