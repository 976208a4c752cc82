/*
 * Gives access to a registry table held by the subclass's database holder. clear only asks the
 * error-report holder and then the registry holder to ensure their tables exist.
 */
package com.alsara.lib.behind.client.storage;

import com.alsara.lib.behind.client.holder.ErrorReportHolder;
import com.alsara.lib.behind.client.holder.RegistryHolder;
import com.alsara.lib.behind.client.sqlite.RegistryTable;

public abstract class StorageBase {
    public final RegistryTable getStorage() {
        return getDatabase().getRegistry();
    }

    public void clear() {
        getDatabaseHelper().ensureCreated();
        getDatabase().ensureCreated();
    }

    public abstract RegistryHolder getDatabase();
    public abstract ErrorReportHolder getDatabaseHelper();
}
