package com.alsara.lib.behind.client.holder;

import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

/**
 * All holders share the database returned by ServiceLookup.getDatabase.
 */
public abstract class HolderBase {
    protected final SqlDatabase getDatabase(){
        return ServiceLookup.getDatabase();
    }

    protected abstract String getTableName();
}
