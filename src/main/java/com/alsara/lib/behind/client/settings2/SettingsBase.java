/*
 * Gives settings subclasses their StorageBase by asking ServiceLookup on every call rather than
 * holding a reference.
 */
package com.alsara.lib.behind.client.settings2;

import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.storage.StorageBase;

public abstract class SettingsBase {
    protected StorageBase getSettings() {
        return ServiceLookup.getStorageBase();
    }
}
