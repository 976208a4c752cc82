/*
 * Converts identifiable models and search results into their ids in several shapes: an Optional, a
 * List, an ImmutableList and a Set.
 */
package com.lanvevo.core.util;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.client.service.api.remote.call.response.contact.SearchResults;
import com.alsara.lib.behind.client.datamodel.entity.Identifiable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class OptionalIdUtil {

    public static Optional<Long> toOptionalId(Optional<? extends Identifiable> model) {
        // Optional.transform applies the function only when a model is present, so absent in gives
        // absent out.
        return model.transform(new Function<Identifiable, Long>() {
            @Override
            public Long apply(Identifiable holder) {
                return toId(holder);
            }

            public Long toId(Identifiable holder) {
                return holder.getId();
            }
        });
    }

    /**
     * Keeps every result id in result order, duplicates included.
     */
    public static List<Long> toResultIds(SearchResults results) {
        final List<Long> ids = new ArrayList<>();
        for (SearchResults.SearchResultItem item : results.getResults()) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * Keeps iteration order and duplicates, returning a list that cannot be modified.
     */
    public static ImmutableList<Long> toIdList(Iterable<? extends Identifiable> iterable) {
        final ImmutableList.Builder<Long> idList = new ImmutableList.Builder<>();
        for (Identifiable identifiable : iterable) {
            idList.add(identifiable.getId());
        }
        return idList.build();
    }

    /**
     * Drops duplicates and order; e.g. ids 3, 5, 3 give a set of 3 and 5.
     */
    public static Set<Long> toIdSet(Iterable<? extends Identifiable> iterable) {
        final Set<Long> ids = new HashSet<>();
        for (Identifiable identifiable : iterable) {
            ids.add(identifiable.getId());
        }
        return ids;
    }
}
