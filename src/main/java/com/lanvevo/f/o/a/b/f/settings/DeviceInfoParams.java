/*
 * Builds a virtual-number check body from the request's code, number, device info and pay
 * platform.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumCheckRequest;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class DeviceInfoParams {

    public static JsonObject toRequest(VirtualNumCheckRequest request) {
        // "device_type" is fixed to the Android platform value whatever the request holds, while
        // "platform" comes from the request's pay platform.
        return new ModelBuilder().put("code", request.getCode())
                .put("number", request.getNumber())
                .put("device_info", request.getDeviceInfo())
                .put("device_type", DevicePlatform.ANDROID.getValue())
                .put("platform", request.getPayPlatform().getValue())
                .getBundle();
    }
}
