package com.jalvivo.mh.webapps.utils;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Small helpers of the web app framework.
 */
public final class Utils {

    /** The name under which the framework's own default app is asked for. */
    private static final String IO_DEFAULT_NAME = "defaults";

    private Utils() {
    }

    public static String getIoDefaultName() {
        return IO_DEFAULT_NAME;
    }

    /** The extension of the path's last segment, without the dot; "" when it has none. */
    public static String getExtension(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The bytes of the app's file at the path; null when it cannot be read. */
    public static byte[] loadData(String path, String key) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            Logger.e("loadData", path + " " + e);
            return null;
        }
    }

    /** The device's id as the framework reports it to the server. */
    public static String getDevicesId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
