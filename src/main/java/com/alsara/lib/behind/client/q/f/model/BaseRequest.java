package com.alsara.lib.behind.client.q.f.model;

import com.alsara.lib.behind.client.datamodel.enums.DisconnectReason;

/**
 * A user status notice from the server: why the session ends, its detail text and the device
 * that caused it.
 */
public class BaseRequest {

    private final DisconnectReason reason;
    private final String detail;
    private final String deviceName;

    public BaseRequest(final DisconnectReason reason, final String detail, final String deviceName) {
        this.reason = reason;
        this.detail = detail;
        this.deviceName = deviceName;
    }

    public DisconnectReason getReason() {
        return reason;
    }

    public String getDetail() {
        return detail;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
