/*
 * Eager singleton whose one method wraps a SequencedItem in a new SyncApplier. There is no private
 * constructor, so other instances can still be created.
 */
package com.lanvevo.f.m.sync;

import com.lanvevo.f.m.sync.impl.SyncApplier;
import com.alsara.corefeatures.items.sequenced.SequencedItem;

public final class SyncFactory {
    private static final SyncFactory INSTANCE = new SyncFactory();

    public static SyncFactory getInstance() {
        return INSTANCE;
    }

    public SyncApplier createSyncer(SequencedItem source) {
        return new SyncApplier(source);
    }
}
