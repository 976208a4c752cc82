/*
 * Maps each kind of license or agreement page to a fixed integer. from reverses the mapping and
 * falls back to SERVICE_LICENSE for any value with no match, such as 9.
 */
package com.dorlavo.im.login;

public enum LicenseType {
    SERVICE_LICENSE(1),
    PRIVACY_LICENSE(2),
    PRIVACY_PROTECTION_GUIDE(3),
    ACCOUNT_USAGE_SPECIFICATION(4),
    SOFTWARE_LICENSE_AND_SERVICE_AGREEMENT(5);

    private final int value;
    LicenseType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static LicenseType from(int value) {
        for (LicenseType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return SERVICE_LICENSE;
    }
}
