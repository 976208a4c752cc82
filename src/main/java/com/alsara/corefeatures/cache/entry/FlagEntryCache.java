/*
 * Singleton with two text tables holding JSON. The base-class store keeps a PlainSummary per key,
 * encoded with MessageUuidCodec.toJson and parsed with parseMessageUuid. The other table holds
 * ToggleAction entries, parsed with UserCodec and written as a whole set through
 * ChatUserJsonCodec, and it backs the flag lookups. A string that fails to parse is logged and
 * treated as absent instead of being thrown to the caller.
 */
package com.alsara.corefeatures.cache.entry;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.alsara.corefeatures.chat.codec.adapter.ChatUserJsonCodec;
import com.alsara.corefeatures.chat.codec.adapter.MessageUuidCodec;
import com.alsara.corefeatures.chat.codec.adapter.UserCodec;
import com.alsara.corefeatures.summary.base.PlainSummary;
import com.alsara.corefeatures.model.action.ToggleAction;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.sqlite.TextTable;
import com.alsara.lib.behind.client.util.Logger;

import java.util.List;
import java.util.Map;

public final class FlagEntryCache extends BaseEntryCache {
    private FlagEntryCache() {
    }

    public static FlagEntryCache getInstance() {
        return Holder.INSTANCE;
    }

    public ImmutableMap<Long, Boolean> getFlags(long j, List<Long> list) {
        ImmutableMap.Builder builder = ImmutableMap.builder();
        // Keys whose entry failed to parse are left out of the result, not mapped to false.
        for (Map.Entry entry : loadEntries(j, list).entrySet()) {
            builder.put(entry.getKey(), Boolean.valueOf(((ToggleAction) entry.getValue()).isEnabled()));
        }
        return builder.build();
    }

    public final Optional<PlainSummary> getValue(long j, long j2) {
        Optional absent = Optional.absent();
        Optional raw = getRaw(j, j2);
        if (raw.isPresent()) {
            try {
                // A parse failure leaves the result absent, so callers see the same outcome as for
                // a missing key.
                absent = Optional.of(MessageUuidCodec.parseMessageUuid((String) raw.get()));
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return absent;
    }

    @Override
    protected TextTable getStore() {
        return getDatabase().getMeterRate();
    }

    public boolean isEnabled(long j, long j2) {
        Optional entry = getEntry(j, j2);
        // Missing and unparsable entries both give false.
        return entry.isPresent() && ((ToggleAction) entry.get()).isEnabled();
    }

    public final void putValue(long j, long j2, PlainSummary plainSummary) {
        putRaw(j, j2, MessageUuidCodec.toJson(plainSummary).toString());
    }

    public void replaceEntries(long j, ImmutableList<ToggleAction> immutableList) {
        // The reset runs first so the table ends up with only the new list's entries.
        clearEntries(j);
        saveEntries(j, immutableList);
    }

    private void clearEntries(long j) {
        getDataStore().reset(j);
    }

    private Optional<ToggleAction> getEntry(long j, long j2) {
        Optional absent = Optional.absent();
        Optional optional = getDataStore().get(j, Long.valueOf(j2));
        if (optional.isPresent()) {
            try {
                absent = Optional.of(UserCodec.parseUserJson((String) optional.get()));
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return absent;
    }

    private ImmutableMap<Long, ToggleAction> loadEntries(long j, List<Long> list) {
        // Only entries that parse are added; one bad string does not fail the whole batch.
        ImmutableMap all = getDataStore().getAll(j, list);
        ImmutableMap.Builder builder = ImmutableMap.builder();
        for (Object object : all.entrySet()) {
            Map.Entry entry = (Map.Entry) object;
            try {
                builder.put(entry.getKey(), UserCodec.parseUserJson((String) entry.getValue()));
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return builder.build();
    }

    private TextTable getDataStore() {
        return getDatabase().getMeter();
    }

    private void saveEntries(long j, ImmutableList<ToggleAction> immutableList) {
        // The list is converted to a map before one bulk write.
        getDataStore().putAll(j, ChatUserJsonCodec.toUserMap(immutableList));
    }

    private static class Holder {
        private static final FlagEntryCache INSTANCE = new FlagEntryCache();

        private Holder() {
        }
    }
}
