package com.alsara.lib.behind.client.base;

import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.datamodel.ClientInfo;

import java.util.List;

/**
 * The error records of the current user, kept until they are reported.
 */
public final class RecordStore {

    private RecordStore() {
    }

    /** The stored records from offset start, at most count of them. */
    public static List<ClientInfo> loadRange(final int start, final int count) {
        return store().selectErrors(currentUserId(), start, count);
    }

    public static void save(final ClientInfo info) {
        store().insertError(currentUserId(), info);
    }

    private static com.alsara.lib.behind.client.store.RecordStore store() {
        return com.alsara.lib.behind.client.store.RecordStore.getInstance();
    }

    private static long currentUserId() {
        return ServiceLookup.getAccountHolder().getUserId();
    }
}
