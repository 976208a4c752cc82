/*
 * Base for the store services: it answers SettingsBase's getSettings with the ServiceLocator
 * singleton, so every subclass reads and writes through that same storage object.
 */
package com.lanvevo.chat.store;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.lib.behind.client.settings2.SettingsBase;
import com.alsara.lib.behind.client.storage.StorageBase;

/**
 * 数据服务
 */
public abstract class BaseService extends SettingsBase {
    protected final ServiceLocator getDataService(){
        return ServiceLocator.getInstance();
    }

    @Override
    protected StorageBase getSettings() {
        return this.getDataService();
    }

}
