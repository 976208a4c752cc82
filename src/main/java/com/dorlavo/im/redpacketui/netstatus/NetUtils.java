/*
 * Classifies the active network as none, Wi-Fi or mobile from ConnectivityManager's active
 * NetworkInfo.
 */
package com.dorlavo.im.redpacketui.netstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the current network connection.
 */
public final class NetUtils {

    /** The kind of connection the device has. */
    public enum NetStateInfo {
        NONE,
        WIFI,
        MOBILE
    }

    private NetUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetStateInfo(context) != NetStateInfo.NONE;
    }

    public static NetStateInfo getNetStateInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetStateInfo.NONE;
        }
        // Every connected type other than Wi-Fi, Ethernet included, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetStateInfo.WIFI : NetStateInfo.MOBILE;
    }
}
