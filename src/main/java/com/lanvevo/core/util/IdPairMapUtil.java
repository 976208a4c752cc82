/*
 * Builds an immutable map from each entry's message id to its flag value, skipping entries whose
 * flag value is absent and keeping insertion order.
 */
package com.lanvevo.core.util;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ChatEntry;

import java.util.List;

public final class IdPairMapUtil {

    public static ImmutableMap<Long, Long> buildIdMap(final List<? extends ChatEntry> items) {
        final ImmutableMap.Builder<Long, Long> idMap = new ImmutableMap.Builder<>();
        for (ChatEntry item : items) {
            final Optional<Long> optionalId = item.getFlagValue();
            if (optionalId.isPresent()) {
                idMap.put(item.getMessageId(), optionalId.get());
            }
        }
        // ImmutableMap.Builder rejects duplicate keys at build time, so two flagged entries with
        // the same message id make this throw IllegalArgumentException.
        return idMap.build();
    }
}
