/*
 * Classifies the active connection as NONE, WIFI or one of three mobile generations, judged first
 * by connection type and then by mobile subtype.
 */
package com.jalvivo.mh.webapp_extensions.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtils {

    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE_2G = 2;
    public static final int MOBILE_3G = 3;
    public static final int MOBILE_4G = 4;

    private NetworkUtils() {
    }

    /** The kind of the active network: WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, or NONE. */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service, no active network, or one that is not connected all give NONE.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        // Any other connection type, such as Ethernet or Bluetooth, is reported as NONE.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NONE;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // NR (5G) is grouped with LTE as MOBILE_4G.
            case TelephonyManager.NETWORK_TYPE_NR:
                return MOBILE_4G;
            // Every mobile subtype not listed above, including an unknown one, counts as 3G.
            default:
                return MOBILE_3G;
        }
    }
}
