/*
 * Supplies a stable device identifier as a UUID string, computed once per process and kept both in
 * a static field and in AppPreferences. Later calls return the cached value; the first call reads
 * the stored string or derives a new one.
 */
package com.lanvevo.android.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;
import com.alsara.lib.behind.client.provider.codec.TokenSource;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdProvider implements TokenSource {

    private static UUID deviceUuid;

    @Override
    public String getToken() {
        // The second check inside the class lock stops a thread that waited on the lock from
        // deriving and storing another value.
        if (deviceUuid == null) {
            synchronized (DeviceIdProvider.class) {
                if (deviceUuid == null) {
                    String uuid = AppPreferences.getDeviceUuid();
                    if (uuid != null) {
                        deviceUuid = UUID.fromString(uuid);
                    } else {
                        // Sources are tried in order: android_id unless it is null or one excluded
                        // value, then the telephony device id, then a random UUID. The first two
                        // give name-based UUIDs, so the same input yields the same UUID.
                        String androidId = Settings.Secure.getString(
                                ContextUtils.getSharedContext().getContentResolver(), "android_id");
                        try {
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                String deviceId = ((TelephonyManager) ContextUtils.getSharedContext()
                                        .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId
                                        .getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        AppPreferences.setDeviceUuid(deviceUuid.toString());
                    }
                }
            }
        }

        return deviceUuid != null ? deviceUuid.toString() : "";
    }
}
