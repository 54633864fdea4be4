/*
 * Wraps the GPS provider for a single listener. resume() registers for updates spaced at least a
 * second apart, delivered on the main looper. pause() removes them. release() pauses and drops the
 * listener, so later callbacks and resume() calls do nothing. The running flag keeps repeated
 * resume or pause calls from registering or removing twice. Each Location is copied into a GpsFix,
 * and only the GPS provider's on and off events become onGpsStatusChanged calls.
 */
package gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Follows LocationManager's GPS provider and hands each fix on as a GpsFix. The caller must hold
 * the location permission. Updates run between resume() and pause(); with startNow they start
 * at once.
 */
public class LocationTracker implements LocationListener {
    /**
     * Minimum spacing between updates; a minimum distance of 0 holds back no update for moving too
     * little.
     */
    private static final long MIN_TIME_MS = 1000;

    private final LocationManager locationManager;
    private GpsListener listener;
    private boolean running;

    public LocationTracker(Context context, GpsListener listener, boolean startNow) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
        if (startNow)
            resume();
    }

    public boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void resume() {
        if (running || listener == null)
            return;
        // The main looper is passed so that callbacks run on the UI thread even if resume() is
        // called from another thread.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0, this,
                Looper.getMainLooper());
        running = true;
    }

    public void pause() {
        if (!running)
            return;
        locationManager.removeUpdates(this);
        running = false;
    }

    /** Stops for good: resume() does nothing afterwards. */
    public void release() {
        // pause() runs first so the updates are removed while the listener is still set.
        pause();
        listener = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null)
            listener.onLocationChanged(new GpsFix(location.getSpeed(), location.getLatitude(),
                    location.getLongitude(), location.getTime()));
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Events from other providers are ignored.
        if (listener != null && LocationManager.GPS_PROVIDER.equals(provider))
            listener.onGpsStatusChanged(true);
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (listener != null && LocationManager.GPS_PROVIDER.equals(provider))
            listener.onGpsStatusChanged(false);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
