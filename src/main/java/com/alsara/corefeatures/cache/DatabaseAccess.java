/*
 * Makes the shared file service the settings storage for subclasses. getSettings returns
 * getDatabase, which looks up Services.getFileService, so overriding getDatabase changes both.
 */
package com.alsara.corefeatures.cache;

import com.alsara.corefeatures.service.ServiceContainer;
import com.alsara.corefeatures.services.Services;
import com.alsara.lib.behind.client.settings2.SettingsBase;
import com.alsara.lib.behind.client.storage.StorageBase;

public abstract class DatabaseAccess extends SettingsBase {

    @Override
    protected StorageBase getSettings() {
        return getDatabase();
    }

    protected ServiceContainer getDatabase() {
        return Services.getFileService();
    }
}
