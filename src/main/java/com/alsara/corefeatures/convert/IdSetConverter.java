/*
 * Gathers the entity id of each item into a new HashSet, so repeated ids collapse into one entry
 * and input order is lost.
 */
package com.alsara.corefeatures.convert;

import com.alsara.corefeatures.model.base.Identifiable;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class IdSetConverter {
    public static Set<Long> toIdSet(Collection<? extends Identifiable> addOns) {
        // Empty input yields an empty, mutable set.
        Set<Long> result = new HashSet<>();
        for(Identifiable addOn : addOns) {
            result.add(addOn.getEntityId());
        }
        return result;
    }
}
