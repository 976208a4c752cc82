package com.alsara.lib.behind.client.base;

import com.alsara.lib.behind.client.store.SettingStore;

/**
 * The registered component over the per-user setting store (ComponentRegistry.getStoreBase);
 * subclasses say which store backs them.
 */
public abstract class StoreBase {

    protected abstract SettingStore getStore();
}
