/*
 * Holds one client error report and converts it to and from a JSON object under short keys: st for
 * the stack trace, t for the timestamp, nt for the network type as an int, v for the app version
 * and did for the device id. Setters fill the record before toJson writes it, and fromJson
 * overwrites all five fields from a parsed object, so both methods must keep the same keys.
 */
package com.alsara.lib.behind.client.datamodel;

import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.network.ConnectionType;
import com.alsara.lib.behind.client.json.serial.JsonSerializable;

/**
 * An error record of the client: the stack trace with the time, network, app version and device
 * it happened on. Stored and reported as JSON.
 */
public class ClientInfo implements JsonSerializable {

    private String stackTrace;
    private long timestamp;
    private ConnectionType networkType;
    private String appVersion;
    private String deviceId;

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(final String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNetworkType(final ConnectionType networkType) {
        this.networkType = networkType;
    }

    public void setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void fromJson(final JsonObject data) {
        stackTrace = ModelReader.getStringOrNull(data, "st");
        timestamp = ModelReader.getLongOrZero(data, "t");
        final Integer type = ModelReader.getIntOrNull(data, "nt");
        // The network type travels as its integer value, and a null Integer from the reader leaves
        // networkType null instead of passing it to ConnectionType.from.
        networkType = type == null ? null : ConnectionType.from(type.intValue());
        appVersion = ModelReader.getStringOrNull(data, "v");
        deviceId = ModelReader.getStringOrNull(data, "did");
    }

    @Override
    public JsonObject toJson() {
        final JsonObject data = BundleHelper.newBundle();
        data.put("st", stackTrace);
        BundleHelper.put("t", timestamp, data);
        // Only a set network type is written, so a record without one has no nt key, and
        // fromJson's null check covers that case.
        if (networkType != null) {
            BundleHelper.put("nt", networkType.getValue(), data);
        }
        data.put("v", appVersion);
        data.put("did", deviceId);
        return data;
    }
}
