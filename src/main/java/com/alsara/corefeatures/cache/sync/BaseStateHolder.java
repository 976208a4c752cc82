/*
 * Gives subclasses one abstract EntryStore that their entry operations use.
 */
package com.alsara.corefeatures.cache.sync;

import com.alsara.corefeatures.cache.chatlist.model.entry.store.EntryStore;

public abstract class BaseStateHolder {
    protected abstract EntryStore getStore();
}
