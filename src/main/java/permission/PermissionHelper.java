/*
 * Keeps a list of permissions without duplicates and checks each one against the activity on every
 * call, so the answer reflects grants made in the meantime. request() asks only for those not yet
 * granted and does nothing when all are. The answer arrives in the activity's
 * onRequestPermissionsResult under the fixed request code.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/** Collects the permissions an activity needs and asks for those not yet granted. */
public class PermissionHelper {
    private static final int REQUEST_CODE = 100;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void add(String permission) {
        if (!permissions.contains(permission))
            permissions.add(permission);
    }

    public boolean hasAll() {
        return missing(activity).isEmpty();
    }

    /** Asks for the permissions not yet granted; the answer comes under getRequestCode(). */
    public void request(Activity activity) {
        // The missing list is worked out for the activity passed in here, which is also the one
        // that asks.
        List<String> missing = missing(activity);
        if (!missing.isEmpty())
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    private List<String> missing(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        return missing;
    }
}
