/*
 * Looks up the default proximity and accelerometer sensors once. It then registers or unregisters
 * one SensorEventListener for them at the fastest rate.
 */
package com.dorlavo.im.chat.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorController {

    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private Sensor accelerometer;

    public Sensor getProximitySensor() {
        return proximitySensor;
    }

    /**
     * getDefaultSensor returns null on devices without that sensor; both results are kept as
     * returned.
     */
    public SensorController(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void registerListeners(SensorEventListener listener) {

        // Both registrations depend only on the proximity sensor and a non-null listener. Without
        // a proximity sensor neither sensor is registered.
        if (proximitySensor != null && listener != null) {
            sensorManager.registerListener(listener, proximitySensor, SensorManager.SENSOR_DELAY_FASTEST);
            sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    public void unregisterListeners(SensorEventListener listener) {
        if (proximitySensor != null && listener != null) {
            // The one-argument unregisterListener removes the listener from every sensor it was
            // registered for, the accelerometer included.
            sensorManager.unregisterListener(listener);
        }
    }
}
