/*
 * A single query for whether an item may be removed; RecallItem answers true and NullRecallItem
 * answers false.
 */
package com.alsara.corefeatures.chat.recall;

public interface Removable {
    boolean isRemovable();
}
