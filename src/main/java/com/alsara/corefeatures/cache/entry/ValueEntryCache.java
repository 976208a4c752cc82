/*
 * Singleton that stores one TimedSummary per user id and key as JSON text in its own table,
 * encoding with RoomMessageCodec.toJson and decoding with parseRoomMessage. Reads that fail to
 * parse are logged and return absent, so a corrupt row looks like a missing one to callers;
 * deleteEntry from the base class removes it.
 */
package com.alsara.corefeatures.cache.entry;

import com.google.common.base.Optional;
import com.alsara.corefeatures.chat.codec.adapter.RoomMessageCodec;
import com.alsara.corefeatures.summary.base.TimedSummary;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.sqlite.TextTable;
import com.alsara.lib.behind.client.util.Logger;

public final class ValueEntryCache extends BaseEntryCache {
    private ValueEntryCache() {
    }

    public static ValueEntryCache getInstance() {
        return Holder.INSTANCE;
    }

    public final Optional<TimedSummary> getValue(long j, long j2) {
        Optional absent = Optional.absent();
        Optional raw = getRaw(j, j2);
        if (raw.isPresent()) {
            try {
                // The parser's exception is caught here, so getValue does not surface
                // BankJsonException.
                absent = Optional.of(RoomMessageCodec.parseRoomMessage((String) raw.get()));
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return absent;
    }

    @Override
    protected TextTable getStore() {
        return getDatabase().getCounterB();
    }

    public final void putValue(long j, long j2, TimedSummary timedSummary) {
        putRaw(j, j2, RoomMessageCodec.toJson(timedSummary).toString());
    }

    private static class Holder {
        private static final ValueEntryCache INSTANCE = new ValueEntryCache();

        private Holder() {
        }
    }
}
