/*
 * Passes the accelerometer's y-axis value to one listener as a SpeedEvent. start() registers at UI
 * rate only when the device has an accelerometer and a listener is set. stop() unregisters.
 * release() stops and clears the listener, so later readings and start() calls do nothing.
 */
package sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The accelerometer's reading along the device's y axis, handed on between start() and stop().
 */
public class SpeedSensor implements SensorEventListener {

    /** One reading, in m/s^2. */
    public static class SpeedEvent {
        public final double acceleration;

        public SpeedEvent(double acceleration) {
            this.acceleration = acceleration;
        }
    }

    private final SensorManager sensorManager;
    private SpeedListener listener;

    public SpeedSensor(Context context, SpeedListener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
    }

    public void start() {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null && listener != null)
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    /** Stops for good: start() does nothing afterwards. */
    public void release() {
        stop();
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener != null)
            listener.onAccelerationChanged(new SpeedEvent(event.values[1]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
