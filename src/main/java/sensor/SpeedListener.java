package sensor;

/** Receives the readings of a SpeedSensor. */
public interface SpeedListener {
    void onAccelerationChanged(SpeedSensor.SpeedEvent event);
}
