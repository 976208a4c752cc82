/*
 * Holds one ClientType entry value, set in the constructor and only read afterward.
 */
package com.lanvevo.game;

import com.alsara.lib.behind.client.datamodel.enums.ClientType;

public class GameEntryData {
    private ClientType entry;

    public GameEntryData(ClientType entry) {
        this.entry = entry;
    }

    public ClientType getEntry() {
        return entry;
    }
}
