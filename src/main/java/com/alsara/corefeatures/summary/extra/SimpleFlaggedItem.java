/*
 * Concrete FlaggedItem that adds nothing, passing all four values to FlaggedItem unchanged.
 */
package com.alsara.corefeatures.summary.extra;

public final class SimpleFlaggedItem extends FlaggedItem {

    public SimpleFlaggedItem(long id, long key, long updatedAt, boolean pinned) {
        super(id, key, updatedAt, pinned);
    }
}
