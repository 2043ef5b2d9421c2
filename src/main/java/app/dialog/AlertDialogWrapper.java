/*
 * Exposes an AppCompat AlertDialog through DialogHandle. dismiss and isShowing are passed straight
 * to the wrapped dialog.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;

public final class AlertDialogWrapper implements DialogHandle {
    public final AlertDialog dialog;

    public AlertDialogWrapper(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }
}
