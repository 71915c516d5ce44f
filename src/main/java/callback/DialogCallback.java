package callback;

/**
 * Receives the button clicks of a BaseDialogFragment. The dialog does not dismiss itself; the
 * callback decides.
 */
public interface DialogCallback {
    void onPositiveClicked();

    void onNegativeClicked();
}
