package gps;

/** One position fix: speed in m/s, position in degrees, time in ms since the epoch. */
public class GpsFix {
    public final float speed;
    public final double latitude;
    public final double longitude;
    public final long time;

    public GpsFix(float speed, double latitude, double longitude, long time) {
        this.speed = speed;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }
}
