/*
 * Supplies device positions to the LocationFetcher base class through the AMap location client.
 * startLocating restarts the client in a mode picked by its flag and registers this object as the
 * listener. Answers then arrive in onLocationChanged, which passes them to onResult, or to
 * onTimeout when a fix fails the coordinate check. saveFetchCount answers from the first source
 * that has a point (the base class's cached point, then the client's last known fix, then
 * LocationMonitor) and then hands over to the base implementation. cancelTimeout also stops the
 * client.
 */
package com.dorlavo.im.chat.location;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.LocationMonitor;
import com.alsara.lib.behind.client.datamodel.GeoPoint;
import com.alsara.lib.behind.client.datamodel.GeoPointImpl;
import com.alsara.lib.behind.client.util.Logger;

public class AutonaviGpsLocator extends LocationFetcher implements AMapLocationListener {

    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    {
        locationClient = new AMapLocationClient(ContextUtils.getSharedContext());
        locationOption = new AMapLocationClientOption();
    }

    @Override
    protected void startLocating(boolean onTimeoutAllowed) {
        try {
            // Stops any run in progress first, so the new option set below takes effect when the
            // client is started again.
            locationClient.stopLocation();
            locationClient.setLocationListener(this);
            if(onTimeoutAllowed){
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            }else{
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            }
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }catch (Throwable thr){
            Logger.logError(thr);
        }
    }

    @Override
    protected boolean isLocationAvailable() {
        return true;
    }

    @Override
    protected void onLocationUnavailable() {

    }

    @Override
    protected void notifyStart() {

    }

    @Override
    protected String cacheKey() {
        return "AUTONAVI_GPS_LOCATION_2_8_0_KEY";
    }

    @Override
    protected void saveFetchCount() {
        // Each branch delivers at most one point through onResult; when no source has a point
        // nothing is delivered, and the base implementation is still called last.
        GeoPoint locationPoint = getCachedLocation();
        if (locationPoint != null) {
            onResult(locationPoint);
        } else if(locationClient != null) {
            AMapLocation aMapLocation = locationClient.getLastKnownLocation();
            if (aMapLocation != null) {
                onResult(new GeoPointImpl(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
            } else { //From My Location
                Location location = LocationMonitor.getInstance().getLastLocation();
                if (location != null) {
                    onResult(new GeoPointImpl(location.getLatitude(), location.getLongitude()));
                }
            }
        }
        super.saveFetchCount();
    }

    @Override
    public void cancelTimeout() {
        super.cancelTimeout();
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        GeoPointImpl result = null;
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // A successful fix that fails the check is reported as a timeout, and the return
                // skips the onResult call below.
                if(!isValidLocation(aMapLocation)){
                    onTimeout();
                    return;
                }
                result = new GeoPointImpl(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            } else {
                Logger.log("AutonaviGpsLocation: location Error, ErrCode：" + " location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
        // Reached with null when the callback has no location or a non-zero error code, so the
        // base class also hears of failed attempts.
        onResult(result);
    }

    private boolean isValidLocation(AMapLocation aMapLocation) {
        // Passes when GeoPointImpl accepts the pair or when neither coordinate is exactly 0.0;
        // e.g. (0.0, 116.4) fails the second test, so it rests on isValidCoordinate alone.
        return GeoPointImpl.isValidCoordinate(aMapLocation.getLatitude(), aMapLocation.getLongitude())
                || aMapLocation.getLatitude() != 0.0 && aMapLocation.getLongitude() != 0.0;
    }
}
