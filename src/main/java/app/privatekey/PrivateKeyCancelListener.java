/*
 * Adapts an optional Runnable into a dialog cancel listener. Cancelling runs the action, and a
 * null action is skipped.
 */
package app.privatekey;

import android.content.DialogInterface;

public final class PrivateKeyCancelListener implements DialogInterface.OnCancelListener {
    public final Runnable action;

    public PrivateKeyCancelListener(Runnable runnable) {
        this.action = runnable;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Runnable runnable = this.action;
        if (runnable != null) {
            runnable.run();
        }
    }
}
