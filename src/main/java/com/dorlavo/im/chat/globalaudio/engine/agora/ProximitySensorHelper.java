/*
 * Holds the system sensor manager and the device's default proximity sensor, both looked up once
 * when the single instance is first used. It registers and removes proximity listeners. If either
 * the manager or the sensor is missing, registration and removal do nothing and getProximitySensor
 * returns null.
 */
package com.dorlavo.im.chat.globalaudio.engine.agora;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dorlavo.im.mainview.ShanliaoApplication;

public class ProximitySensorHelper {
    private SensorManager sensorManager;
    private Sensor proximitySensor;

    private ProximitySensorHelper() {
        sensorManager = (SensorManager) ShanliaoApplication.getSharedContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    public static ProximitySensorHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    Sensor getProximitySensor() {
        return this.proximitySensor;
    }


    public void registerListener(SensorEventListener listener) {
        if (sensorManager != null && proximitySensor != null) {
            // Readings are delivered at the UI delay rate.
            sensorManager.registerListener(listener, proximitySensor, SensorManager.SENSOR_DELAY_UI);
        }
    }


    public void unregisterListener(SensorEventListener listener) {
        if (sensorManager != null && proximitySensor != null) {
            // Removes the listener from every sensor it was registered for.
            sensorManager.unregisterListener(listener);
        }
    }



    private static class InstanceHolder {
        public static final ProximitySensorHelper INSTANCE = new ProximitySensorHelper();
    }
}
