/*
 * Builds and shows an alert with a message and two buttons, and takes the positive press into its
 * own hands. The builder gathers the settings. show() creates the AlertDialog, shows it, and then
 * replaces the positive button's click handler: the listener runs first, and closing then depends
 * on autoDismiss. The listener receives a DialogCallback bound to the alert's dismiss, so with
 * auto-dismiss off it can close the dialog later. The returned Dialog holds no state of its own.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A message dialog with a positive and a negative button, on android.app.AlertDialog. */
public class Dialog {

    /** Runs when the positive button is pressed. */
    public interface OnClickListener {
        void onClick(Dialog dialog, DialogCallback callback);
    }

    /**
     * Private, so instances come only from DialogBuilder.show().
     */
    private Dialog() {
    }

    public static class DialogBuilder {
        private final Context context;
        private boolean cancelable = true;
        private boolean autoDismiss = true;
        private OnClickListener positiveListener;
        private int content;
        /**
         * Without setters, the buttons read the platform's OK and Cancel strings.
         */
        private int positiveText = android.R.string.ok;
        private int negativeText = android.R.string.cancel;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** With auto-dismiss, pressing the positive button also closes the dialog. */
        public DialogBuilder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public DialogBuilder setOnPositiveListener(OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setContent(int stringId) {
            this.content = stringId;
            return this;
        }

        public DialogBuilder setPositiveText(int stringId) {
            this.positiveText = stringId;
            return this;
        }

        public DialogBuilder setNegativeText(int stringId) {
            this.negativeText = stringId;
            return this;
        }

        public Dialog show() {
            // Both buttons get a null listener here; the negative one keeps AlertDialog's default
            // of closing the dialog on click.
            AlertDialog alert = new AlertDialog.Builder(context)
                    .setMessage(content)
                    .setCancelable(cancelable)
                    .setPositiveButton(positiveText, null)
                    .setNegativeButton(negativeText, null)
                    .create();
            Dialog dialog = new Dialog();
            alert.show();
            // Set after show(), so the button does not close the dialog unless autoDismiss asks.
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
                // The listener runs before the auto-dismiss, so it acts while the dialog is still
                // showing.
                if (positiveListener != null)
                    positiveListener.onClick(dialog, alert::dismiss);
                if (autoDismiss)
                    alert.dismiss();
            });
            // The returned object only identifies the dialog to the listener; closing goes through
            // the callback or autoDismiss.
            return dialog;
        }
    }
}
