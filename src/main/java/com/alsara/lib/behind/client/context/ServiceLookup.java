package com.alsara.lib.behind.client.context;

import com.alsara.lib.behind.client.base.StoreBase;
import com.alsara.lib.behind.client.datamodel.LocalSettings;
import com.alsara.lib.behind.client.datamodel.ModelHolder;
import com.alsara.lib.behind.client.provider.ComponentRegistry;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.provider.ServiceProvider;
import com.alsara.lib.behind.client.request.UrlProcessor;
import com.alsara.lib.behind.client.event.dispatch.ClientEventBroadcaster;
import com.alsara.lib.behind.client.event.dispatch.DataEventBroadcaster;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.storage.StorageBase;
import com.alsara.lib.behind.client.settings2.SettingsRecord;

/**
 * The Class ServiceLookup.
 */
public final class ServiceLookup {

    /**
     * 取得 LocalSettings 元件實體。<br>
     *
     * @return LocalSettings instance
     */
    public static LocalSettings getLocalSettings() {
        return getServices().getLocalSettings();
    }

    /**
     * Gets the SqlDatabase instance.
     *
     * @return the SqlDatabase instance
     */
    public static SqlDatabase getDatabase() {
        // Asks the ServiceProvider to create an instance, unlike the registry getters that return
        // a held component.
        return getProvider().createDatabase();
    }

    /**
     * Gets the ClientEventBroadcaster instance.
     *
     * @return the ClientEventBroadcaster instance
     */
    public static ClientEventBroadcaster getEventBroadcaster() {
        return getServices().getEventBroadcaster();
    }

    /**
     * 取得 ModelHolder 實體。<br>
     *
     * @return ModelHolder instance
     */
    public static ModelHolder getAccountHolder() {
        return getServices().getAccountHolder();
    }

    /**
     * 取得 DataEventBroadcaster 元件實體。<br>
     *
     * @return DataEventBroadcaster instance
     */
    public static DataEventBroadcaster getDataEventBroadcaster() {
        return getServices().getDataEventBroadcaster();
    }

    /**
     * 取得 SettingsRecord 元件實體。<br>
     *
     * @return SettingsRecord instance
     */
    public static SettingsRecord getSettingsRecord() {
        return getServices().getSettingsRecord();
    }

    /**
     * 取得 StorageBase 元件實體。<br>
     *
     * @return StorageBase instance
     */
    public static StorageBase getStorageBase() {
        return getServices().getStorageBase();
    }

    /**
     * Gets the UrlProcessor instance.
     *
     * @return the UrlProcessor instance
     */
    public static UrlProcessor getUrlProcessor() {
        // Also created through the ServiceProvider, so it depends on dispatch(ServiceProvider)
        // having run.
        return getProvider().createUrlProcessor();
    }

    /**
     * Gets the StoreBase instance.
     *
     * @return the StoreBase instance
     */
    public static StoreBase getStoreBase() {
        return getServices().getStoreBase();
    }

    /**
     * 取得服務元件 Singleton 實體。
     *
     * @return instance
     */
    private static ServiceLocator getLocator() {
        return ServiceLocator.getInstance();
    }

    /**
     * Gets the service provider.
     *
     * @return the service provider
     */
    private static ServiceProvider getProvider() {
        // Throws NullPointerException in callers if no ServiceProvider was registered.
        return getLocator().getProvider();
    }

    /**
     * Gets the services.
     *
     * @return the services
     */
    private static ComponentRegistry getServices() {
        // Registry getters depend on the locator's registry, not on the ServiceProvider.
        return getLocator().getRegistry();
    }

}
