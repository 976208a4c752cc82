/*
 * Pairs a fixed name and DevicePlatform kind with a mutable string value.
 */
package com.alsara.lib.behind.client.data.holder;

import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;

public final class VersionCheckParams {

    /**
     * Not set by the constructor, so getValue returns null until setValue is called.
     */
    private String value;

    private final String name;

    private final DevicePlatform kind;

    public VersionCheckParams(final String name, final DevicePlatform kind) {
        this.name = name;
        this.kind = kind;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public DevicePlatform getKind() {
        return kind;
    }

}
