/*
 * A shared singleton Removable, reached through getInstance, whose isRemovable always answers
 * false, unlike every RecallItem.
 */
package com.alsara.corefeatures.chat.recall;

public final class NullRecallItem implements Removable {
    private static final NullRecallItem NULL = new NullRecallItem();

    private NullRecallItem() {
        super();
    }

    public static NullRecallItem getInstance() {
        return NULL;
    }

    @Override
    public boolean isRemovable() {
        return false;
    }
}
