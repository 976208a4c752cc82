package com.alsara.lib.behind.client.holder;

import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

/**
 * All holders share the database returned by ServiceLookup.getEvents.
 */
public abstract class HolderBase {
    protected final SqlDatabase getDatabase(){
        return ServiceLookup.getEvents();
    }

    protected abstract String getTableName();
}
