/*
 * Contract for objects that can drop one item by a long id.
 */
package com.alsara.corefeatures.cache.sync;

public interface Removable {
    void remove(long j);
}
