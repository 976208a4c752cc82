/*
 * Configuration model that exposes the inherited server environment through final accessors and
 * defines millisecond durations as int constants.
 */
package com.alsara.corefeatures.core;

import com.alsara.lib.behind.client.datamodel.DataModelConfig;
import com.alsara.lib.behind.client.datamodel.network.ServerEnvironment;

import java.util.concurrent.TimeUnit;

public class NetworkCachedModel extends DataModelConfig {
    /**
     * The int casts are exact: one hour is 3,600,000 ms and seven days are 604,800,000 ms, both
     * below Integer.MAX_VALUE.
     */
    public static final int ONE_HOUR_MILLIS = (int) TimeUnit.HOURS.toMillis(1);
    public static final int ONE_WEEK_MILLIS = (int) TimeUnit.DAYS.toMillis(7);
    public static final int ONE_WEEK_RETENTION_MILLIS = (int) TimeUnit.DAYS.toMillis(7);

    protected NetworkCachedModel() {
    }

    public final ServerEnvironment getNetwork() {
        return this.environment;
    }

    public final void setNetwork(ServerEnvironment env) {
        this.environment = env;
    }
}
