package com.alsara.lib.behind.client.action.registry;

import com.alsara.lib.behind.client.datamodel.network.NamedCount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the server list the socket connects to, as last given by the server or the stored token.
 */
public final class NetworkItemHolder {

    private static volatile List<NamedCount> items = Collections.emptyList();

    private NetworkItemHolder() {
    }

    public static List<NamedCount> getItems() {
        return items;
    }

    /** Keeps a copy of the list, so later changes to the given list do not reach the holder. */
    public static void setItems(List<NamedCount> servers) {
        items = Collections.unmodifiableList(new ArrayList<>(servers));
    }
}
