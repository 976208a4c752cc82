/*
 * Pairs a name with a list of JsonObject entries. Both are stored and returned as given, so the
 * list may be null, empty, or shared with the caller.
 */
package com.lanvevo.f.o.a.c.c.a.updates;

import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.List;

public final class NamedEntries {
    private final String name;
    private final List<JsonObject> entries;

    public NamedEntries(String name, List<JsonObject> entries) {
        this.name = name;
        this.entries = entries;
    }

    public String getName() {
        return name;
    }

    public List<JsonObject> getEntries() {
        return entries;
    }
}
