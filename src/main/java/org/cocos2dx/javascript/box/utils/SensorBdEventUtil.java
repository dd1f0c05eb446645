/*
 * A singleton listener samples both motion sensors once initSensor has fetched the SensorManager.
 * Each callback overwrites the latest three values for its sensor and counts the sample.
 * unRegisterListener stops both sensors, optionally sends the values and count as one event, then
 * resets the count so the next registration starts from zero. Calls made before initSensor do
 * nothing.
 */
package org.cocos2dx.javascript.box.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Motion-sensor behaviour data (remote switch tly_flag): while registered it samples the
 * accelerometer and gyroscope; unregistering with report sends the last values and the sample count
 * to the tracker as u_sensor.
 */
public class SensorBdEventUtil implements SensorEventListener {
    private static final SensorBdEventUtil INSTANCE = new SensorBdEventUtil();
    private SensorManager sensorManager;
    private final float[] accelerometer = new float[3];
    private final float[] gyroscope = new float[3];
    private int samples;

    public static SensorBdEventUtil instance() {
        return INSTANCE;
    }

    public void initSensor(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public void registerListener() {
        if (sensorManager == null) {
            return;
        }
        // A device lacking one sensor still registers the other. With neither present, no
        // callbacks come and samples stays 0.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE}) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public synchronized void unRegisterListener(boolean report) {
        if (sensorManager == null) {
            return;
        }
        sensorManager.unregisterListener(this);
        // With no samples nothing is sent. The float arrays are never cleared, so a later report
        // can carry values from an earlier run.
        if (report && samples > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("acc", join(accelerometer));
            params.put("gyr", join(gyroscope));
            params.put("count", String.valueOf(samples));
            MultiProcessBoxTracker.onEvent("u_sensor", params);
        }
        samples = 0;
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        float[] target = event.sensor.getType() == Sensor.TYPE_GYROSCOPE ? gyroscope : accelerometer;
        // Copies at most three values, so a longer values array cannot overrun the three-slot
        // targets.
        System.arraycopy(event.values, 0, target, 0, Math.min(3, event.values.length));
        samples++;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static String join(float[] v) {
        // Uses two decimals and a dot whatever the device locale. For example, {0.1, 9.806, -0.5}
        // becomes "0.10;9.81;-0.50".
        return String.format(Locale.US, "%.2f;%.2f;%.2f", v[0], v[1], v[2]);
    }
}
