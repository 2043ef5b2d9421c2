package app.ui.dialog;

import app.dialog.DialogHandle;

/**
 * Tracks the currently active dialog.
 */
public interface ActiveDialogStore {
    /**
     * @return true if a dialog is currently presented.
     */
    boolean isShowing();

    /**
     * Clears the currently tracked dialog if it matches the provided identifier.
     *
     * @param id identifier of the dialog that was dismissed.
     */
    void clearIfCurrent(int id);

    /**
     * Registers the dialog that has become visible and assigns it the provided identifier.
     *
     * @param id identifier assigned to the dialog.
     * @param dialogDismiss handle allowing dismissal control.
     */
    void setCurrent(int id, DialogHandle dialogDismiss);
}
