/*
 * Wraps a SettingKey set that is kept by reference, so later changes to that set show through
 * getSettingKeys.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

import com.lanvevo.app.SettingKey;

import java.util.Set;

public final class ContactSet {
    private final Set<SettingKey> settingKeys;

    public ContactSet(Set<SettingKey> settingKeys) {
        this.settingKeys = settingKeys;
    }

    public Set<SettingKey> getSettingKeys() {
        return settingKeys;
    }
}
