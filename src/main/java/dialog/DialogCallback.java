package dialog;

/** Handed to a button listener, to close the dialog itself when auto-dismiss is off. */
public interface DialogCallback {
    void dismiss();
}
