// Stand-in for the store's rating prompt: a plain dialog; it is always available.
package rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class RatingPrompt {

    /** Runs when the prompt is dismissed, with the context it was shown in. */
    public interface OnDismissListener {
        void onDismiss(Context context);
    }

    private OnDismissListener onDismissListener;

    /** The app id names the app in the store; the plain dialog needs none. */
    public static RatingPrompt create(Context context, char[] appId) {
        return new RatingPrompt();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public boolean isAvailable() {
        return true;
    }

    public void show(Activity activity, String message, String title) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null)
                onDismissListener.onDismiss(activity);
        });
        dialog.show();
    }
}
