/*
 * Immutable pairing of a name and a DevicePlatform kind, both stored and returned exactly as
 * passed, with no null checks.
 */
package com.alsara.lib.behind.client.data.holder;

import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;

public final class TypedName {

    private final String name;

    private final DevicePlatform kind;

    public TypedName(final String name, final DevicePlatform kind) {
        this.name = name;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public DevicePlatform getKind() {
        return kind;
    }

}
