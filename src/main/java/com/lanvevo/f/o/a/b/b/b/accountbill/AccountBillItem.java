/*
 * Immutable value pairing an id string with a device type and a login type, all fixed at
 * construction without null checks. No equals or hashCode is defined, so two items with equal
 * values still compare as different objects.
 */
package com.lanvevo.f.o.a.b.b.b.accountbill;

import com.lanvevo.enums.account.AccountEnums.LoginEnums.DeviceType;
import com.lanvevo.enums.account.AccountEnums.LoginEnums.LoginType;

public final class AccountBillItem {
    private final String id;
    private final DeviceType deviceType;
    private final LoginType loginType;

    public AccountBillItem(String id, DeviceType deviceType, LoginType loginType) {
        this.id = id;
        this.deviceType = deviceType;
        this.loginType = loginType;
    }

    public String getId() {
        return id;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public LoginType getLoginType() {
        return loginType;
    }
}
