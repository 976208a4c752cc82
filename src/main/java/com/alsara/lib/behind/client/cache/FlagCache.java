/*
 * Keeps an on/off flag per app type, filled from the open-module list of an app-init config packet
 * and read through isEnabled. Any type that was never put reads as disabled.
 */
package com.alsara.lib.behind.client.cache;

import com.alsara.lib.behind.client.appinit.packet.AppInitConfigPacket;
import com.alsara.lib.behind.client.api.message.types.app.AppTypes;

import java.util.List;

public final class FlagCache extends ValueCache<AppTypes.AppTypeGroup.AppType, Boolean> {
    public static FlagCache getInstance() {
        return FlagCacheHolder.INSTANCE;
    }

    private FlagCache() {
    }

    @Override
    protected Boolean loadValue(AppTypes.AppTypeGroup.AppType key) {
        // Types without an entry count as disabled
        return false;
    }

    /**
     * Unboxes the cached Boolean. A miss loads false, so an evicted or unknown type also reads as
     * disabled.
     */
    public boolean isEnabled(AppTypes.AppTypeGroup.AppType appType) {
        return get(appType);
    }

    /**
     * A null or empty list changes nothing. Otherwise entries are added or overwritten without
     * clearing first, so types missing from this list keep their earlier values.
     */
    public void putAll(List<AppInitConfigPacket.OpenModule> openModules) {
        if(openModules != null && openModules.size() > 0) {
            for(AppInitConfigPacket.OpenModule module : openModules) {
                put(module.getManageModule(), module.isModuleEnabled());
            }
        }
    }

    /* **************************************************************************
     *   Internal class(es)
     * ***********************************************************************  */
    private static class FlagCacheHolder {
        private static final FlagCache INSTANCE = new FlagCache();
    }
}
