/*
 * Carries a code, a number, a device info string and a PayChannel, all final, plus a toString that
 * lists every field.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

import com.alsara.lib.behind.client.datamodel.enums.PayChannel;

public final class VirtualNumCheckRequest {
    private final String code;
    private final String number;
    private final String deviceInfo;
    private final PayChannel payPlatform;

    /**
     * The values are stored unchecked, and any of them may be null.
     */
    public VirtualNumCheckRequest(String code, String number, String deviceInfo, PayChannel payPlatform) {
        this.code = code;
        this.number = number;
        this.deviceInfo = deviceInfo;
        this.payPlatform = payPlatform;
    }

    public String getCode() {
        return code;
    }

    public String getNumber() {
        return number;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public PayChannel getPayPlatform() {
        return payPlatform;
    }

    @Override
    public String toString() {
        // Strings are printed inside single quotes and the PayChannel through its own toString; a
        // null string prints as code='null'.
        return "VirtualNumCheckRequestData{" +
                "code='" + code + '\'' +
                ", number='" + number + '\'' +
                ", deviceInfo='" + deviceInfo + '\'' +
                ", payPlatform=" + payPlatform +
                '}';
    }
}
