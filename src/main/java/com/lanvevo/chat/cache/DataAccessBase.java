/*
 * Routes both the settings storage and the database container that MessageCacheBase requests to
 * the same ServiceLocator instance, which is looked up again on every call.
 */
package com.lanvevo.chat.cache;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.corefeatures.service.ServiceContainer;
import com.alsara.corefeatures.cache.chat.MessageCacheBase;
import com.alsara.lib.behind.client.storage.StorageBase;

public abstract class DataAccessBase extends MessageCacheBase {
    protected final ServiceLocator getServiceLocator() {
        return ServiceLocator.getInstance();
    }

    @Override
    protected StorageBase getSettings() {
        return getServiceLocator();
    }

    @Override
    protected ServiceContainer getDatabase() {
        return getServiceLocator();
    }
}
