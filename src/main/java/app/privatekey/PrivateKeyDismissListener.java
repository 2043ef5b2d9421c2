/*
 * Adapts an optional Runnable into a dialog dismiss listener. Dismissing runs the action, and a
 * null action is skipped.
 */
package app.privatekey;

import android.content.DialogInterface;

public final class PrivateKeyDismissListener implements DialogInterface.OnDismissListener {
    public final Runnable action;

    public PrivateKeyDismissListener(Runnable runnable) {
        this.action = runnable;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Runnable runnable = this.action;
        if (runnable != null) {
            runnable.run();
        }
    }
}
