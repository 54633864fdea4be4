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

    private final char[] appId;
    private OnDismissListener onDismissListener;

    private RatingPrompt(char[] appId) {
        this.appId = appId;
    }

    public static RatingPrompt create(Context context, char[] appId) {
        return new RatingPrompt(appId);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public boolean isAvailable() {
        return appId != null;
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
