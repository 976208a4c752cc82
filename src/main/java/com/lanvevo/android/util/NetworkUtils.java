/*
 * Reports connectivity of the active network as seen by the system ConnectivityManager, which is
 * reached through the shared application context.
 */
package com.lanvevo.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvevo.android.cache.ContextUtils;

public final class NetworkUtils {
	
    public static boolean isNetworkConnected() {  
        try {  
            //获取ConnectivityManager实例对象
        	NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
            // Any exception during the lookup, and a missing or disconnected network, both give
            // false.
            if (info != null && info.isConnected()) {  
                return info.getState() == NetworkInfo.State.CONNECTED;
            }
        } catch (Exception e) {  
            
        }
        return false;  
    }
    
    public static boolean isWifi() {
    	// Only the type of the active network is checked, and no active network gives false.
    	NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
    	return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
    
    private static ConnectivityManager getConnectivityManager() {
    	return (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    
    private static Context getAppContext() {
    	return ContextUtils.getSharedContext();
    }
}
