/*
 * Converts tagged records into sequenced items through the abstract convert method that subclasses
 * supply. convertAll wraps a collection and convertAllEntries wraps a map of collections. Neither
 * copies, so later changes to the source show through and convert runs again on each access.
 */
package com.alsara.corefeatures.converter;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;
import com.alsara.corefeatures.chat.ordering.SequencedItem;
import com.alsara.corefeatures.chat.ordering.TaggedItem;

import java.util.Collection;
import java.util.Map;

public abstract class EntityConverter<C extends SequencedItem, D extends TaggedItem> {
    protected EntityConverter() {
    }

    // Returns a lazy view; records are converted on access.
    public Collection<C> convertAll(Collection<D> records) {
        return Collections2.transform(records, new Function<D, C>() {
            @Override
            public C apply(D record) {
                return EntityConverter.this.convert(record);
            }
        });
    }

    /**
     * Keeps every key and routes each value collection through convertAll, so the map view is lazy
     * at both levels.
     */
    public Map<Long, Collection<C>> convertAllEntries(Map<Long, Collection<D>> sourceMap) {

        return Maps.transformEntries(sourceMap, new Maps.EntryTransformer<Long, Collection<D>, Collection<C>>() {
            @Override
            public Collection<C> transformEntry(Long key, Collection<D> rawList) {
                return EntityConverter.this.convertAll(rawList);
            }
        });
    }

    /**
     * Called once per element read, so it should not depend on being called only once.
     */
    public abstract C convert(D record);
}
