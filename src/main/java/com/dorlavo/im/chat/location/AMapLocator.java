/*
 * Gets a single position from the AMap location client and passes it to a caller's callback.
 * startLocation builds a high-accuracy client with address lookup, registers this object as
 * listener and starts it. onLocationChanged forwards the first update and then stops and destroys
 * the client.
 */
package com.dorlavo.im.chat.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class AMapLocator implements AMapLocationListener {
    private LocationCallback callback;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption clientOption = null;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Updates that arrive after the first one has torn the client down are ignored.
        if (locationClient == null) {
            return;
        }
        // callback is assigned in startLocation before the client starts, so it is set for any
        // update that gets past the null check.
        callback.getLonLat(aMapLocation);

        locationClient.stopLocation();
        locationClient.onDestroy();
        // Clearing the client is what makes later updates return early.
        locationClient = null;
        clientOption = null;
    }

    public interface LocationCallback {
        void getLonLat(AMapLocation lonLat);
    }

    public void startLocation(Context context,LocationCallback callback) {
        locationClient = new AMapLocationClient(context);
        clientOption = new AMapLocationClientOption();

        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationListener(this);

        clientOption.setOnceLocation(false);

        clientOption.setWifiActiveScan(true);//设置是否强制刷新WIFI

        clientOption.setNeedAddress(true);

        clientOption.setOnceLocationLatest(true);

        clientOption.setLocationCacheEnable(true);

        this.callback=callback;
        locationClient.setLocationOption(clientOption);
        locationClient.startLocation();
    }
}
