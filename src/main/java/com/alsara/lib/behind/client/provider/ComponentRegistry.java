/*
 * Gives read-only access to the client's shared components, such as stores, storage, settings,
 * event broadcasters and the URL provider. ServiceLocator holds one instance, set through
 * setRegistry and returned by getRegistry.
 */
package com.alsara.lib.behind.client.provider;

import com.alsara.lib.behind.client.base.ActionBase;
import com.alsara.lib.behind.client.base.RecordBase;
import com.alsara.lib.behind.client.base.StoreBase;
import com.alsara.lib.behind.client.datamodel.LocalSettings;
import com.alsara.lib.behind.client.datamodel.ModelHolder;
import com.alsara.lib.behind.client.datamodel.network.ResourceUrlProvider;
import com.alsara.lib.behind.client.event.dispatch.ClientEventBroadcaster;
import com.alsara.lib.behind.client.event.dispatch.DataEventBroadcaster;
import com.alsara.lib.behind.client.storage.StorageBase;
import com.alsara.lib.behind.client.settings2.SettingsRecord;

public interface ComponentRegistry {
    StoreBase getStoreBase();

    ActionBase getActionBase();

    StorageBase getStorageBase();

    SettingsRecord getSettingsRecord();

    /**
     * Two separate broadcasters are exposed: this data one and the client one from
     * getEventBroadcaster.
     */
    DataEventBroadcaster getDataEventBroadcaster();

    RecordBase getRecordBase();

    /**
     * It returns a ModelHolder, whatever the method name suggests.
     */
    ModelHolder getAccountHolder();

    ResourceUrlProvider getResourceUrlProvider();

    ClientEventBroadcaster getEventBroadcaster();

    LocalSettings getLocalSettings();
}
