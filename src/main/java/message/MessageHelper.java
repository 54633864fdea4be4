package message;

import android.content.Context;
import android.widget.Toast;

/** Short messages to the user. */
public final class MessageHelper {
    /** The android:versionCode of AndroidManifest.xml. */
    public static final int versionCode = 1;

    private MessageHelper() {
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
