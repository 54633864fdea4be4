// Stand-in for the analytics service: each event goes to the log instead.
package tracking;

import android.content.Context;
import android.util.Log;

public class EventLogger {
    private static final String TAG = "EventLogger";

    private final String packageName;

    public EventLogger(Context context) {
        packageName = context.getPackageName();
    }

    public void logEvent(String category, String action) {
        Log.i(TAG, packageName + " " + category + ": " + action);
    }
}
