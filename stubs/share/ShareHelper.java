// Stand-in for the social share service: Android's own share chooser with a text share.
package share;

import android.app.Activity;
import android.content.Intent;

public final class ShareHelper {
    /** The request code whose result the caller logs as the share outcome. */
    public static final int REQUEST_CODE = 64207;

    private ShareHelper() {
    }

    /** Android's chooser needs no set-up. */
    public static void init() {
    }

    /** Nothing is held between shares. */
    public static void release() {
    }

    /** The link goes on as the char[] it was given. */
    public static void share(Activity activity, char[] link) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivityForResult(Intent.createChooser(send, null), REQUEST_CODE);
    }
}
