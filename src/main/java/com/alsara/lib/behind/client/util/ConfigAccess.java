/*
 * Looks up a named configuration string through the ServiceLocator mapper, resolved anew on each
 * call.
 */
package com.alsara.lib.behind.client.util;

import com.alsara.lib.behind.client.provider.ServiceLocator;

public final class ConfigAccess {
    public static String getConfigValue(String name) {
        return ServiceLocator.getInstance().getMapper().mapString(name);
    }
}
