package com.alsara.lib.behind.client.context;

import com.alsara.lib.behind.client.base.ActionBase;
import com.alsara.lib.behind.client.base.RecordBase;
import com.alsara.lib.behind.client.provider.ComponentRegistry;
import com.alsara.lib.behind.client.provider.ServiceLocator;

/**
 * The Class ConfigLookup.
 */
public final class ConfigLookup {

    /**
     * 取得 RecordBase 元件實體。<br>
     *
     * @return RecordBase instance
     */
    public static RecordBase getRecordBase() {
        // Each lookup goes through the live registry, so results follow the current ServiceLocator
        // registration.
        return getServices().getRecordBase();
    }

    /**
     * 取得 ActionBase 元件實體。<br>
     *
     * @return ActionBase instance
     */
    public static ActionBase getActionBase() {
        return getServices().getActionBase();
    }

    /**
     * Gets the services.
     *
     * @return the services
     */
    private static ComponentRegistry getServices() {
        // Both accessors share this path; a null registry makes them throw.
        return ServiceLocator.getInstance().getRegistry();
    }

}
