package app.dialog;

/**
 * Handle to a displayed dialog.
 */
public interface DialogHandle {
    /**
     * Dismisses the dialog programmatically.
     */
    void dismiss();
    /**
     * True while the dialog is on screen.
     */
    boolean isShowing();
}
