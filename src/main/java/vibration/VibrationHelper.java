/*
 * Vibrates for a given time through the system vibrator, and does nothing when the device offers
 * none.
 */
package vibration;

import android.content.Context;
import android.os.Vibrator;

/** Vibration through the system vibrator. */
public class VibrationHelper {
    private final Vibrator vibrator;

    public VibrationHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate(long milliseconds) {
        if (vibrator != null)
            vibrator.vibrate(milliseconds);
    }
}
