/*
 * Base for cache entries that stores the sort order and preview and implements CacheEntry's order
 * and preview methods as final, leaving conversation handling to subclasses.
 */
package com.alsara.corefeatures.cache.chatlist.model.entry;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.base.BaseEntity;
import com.alsara.lib.behind.client.util.StringUtils;

public abstract class EntryBase extends BaseEntity implements CacheEntry {

    private long order;

    private String preview;

    /**
     * Package-private, so only classes in this package extend it directly.
     */
    EntryBase(long entityId, long order) {
        super(entityId);
        this.order = order;
        this.preview = null;
    }


    @Override
    public final void clearPreview() {
        this.preview = null;
    }

    @Override
    public final Optional<String> getPreview() {
        // A preview that StringUtils.isEmpty rejects comes back absent instead of wrapped.
        return StringUtils.isEmpty(this.preview) ? Optional.absent() : Optional.of(this.preview);
    }

    @Override
    public final long getOrder() {
        return this.order;
    }

    @Override
    public final void setPreview(String preview) {
        this.preview = preview;
    }

    @Override
    public final void setOrder(long order) {
        this.order = order;
    }

}
