/*
 * Process-wide singleton that turns block-list changes into typed holder objects and posts them on
 * its own Guava EventBus, so only subscribers of this bus receive them.
 */
package com.lanvevo.events;

import com.google.common.collect.ImmutableSet;
import com.google.common.eventbus.EventBus;
import com.lanvevo.core.bus.events.value.IdSetHolder;
import com.lanvevo.core.bus.events.value.ChatProfileHolder;
import com.lanvevo.core.bus.events.value.LongValueHolder;
import com.lanvevo.core.bus.events.value.ValueHolder;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.alsara.corefeatures.events.EventBusRegistrar;

import java.util.Collection;

public final class BlockEventPoster extends EventBusRegistrar {
    private static final BlockEventPoster INSTANCE = new BlockEventPoster();
    private final EventBus eventBus = new EventBus();

    private BlockEventPoster() {
    }

    public static BlockEventPoster getInstance() {
        return INSTANCE;
    }

    @Override
    protected EventBus eventBus() {
        return this.eventBus;
    }

    public void postBlockEntry(ChatProfile profile) {
        this.eventBus.post(new ChatProfileHolder(profile));
    }

    public void postBlockAdded(long uid) {
        this.eventBus.post(new LongValueHolder(uid));
    }

    public void postBlockRemoved(long userId) {
        this.eventBus.post(new ValueHolder(userId));
    }

    public void postBlockBatch(Collection<Long> uids) {
        // An empty collection posts nothing, and a null one throws on isEmpty. copyOf drops
        // duplicates and snapshots the ids, so [3, 3, 5] arrives as {3, 5}, and a null element
        // throws NullPointerException.
        if (!uids.isEmpty()) {
            this.eventBus.post(new IdSetHolder(ImmutableSet.copyOf(uids)));
        }
    }
}
