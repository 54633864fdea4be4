package gps;

/** Receives what a LocationTracker follows. */
public interface GpsListener {
    void onLocationChanged(GpsFix fix);

    /** Called with true when GPS is switched on, false when it is switched off. */
    void onGpsStatusChanged(boolean active);
}
