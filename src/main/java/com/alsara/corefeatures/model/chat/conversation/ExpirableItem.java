/*
 * Adds optional text and expiry to a SortableItem. Both are normalised on read, so empty text and
 * a non-positive expiry read as absent.
 */
package com.alsara.corefeatures.model.chat.conversation;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.util.StringUtils;

public abstract class ExpirableItem extends SortableItem implements Expirable {
    private final String text;
    private final Long expiry;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    ExpirableItem(long timestamp, int sortOrder, String text, Long expiry) {
        super(timestamp, sortOrder);
        this.text = text;
        this.expiry = expiry;
    }

    @Override
    public final Optional<String> getText() {
        // Text that StringUtils.isEmpty reports as empty comes back as absent instead of an empty
        // string.
        if (StringUtils.isEmpty((CharSequence) text)) return Optional.absent();
        return Optional.of(text);
    }

    public Optional<Long> getExpiry() {
        // Null, zero and negative values all count as no expiry. An expiry of 0 gives absent and
        // makes hasExpiry false, while 1500 gives Optional.of(1500).
        if (expiry == null || expiry <= 0) return Optional.absent();
        return Optional.of(expiry);
    }

    @Override
    public final boolean hasExpiry() {
        return getExpiry().isPresent();
    }

}
