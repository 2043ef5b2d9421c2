/*
 * Handles dialog dismissal by untracking the builder's dialog id from the active-dialog store. It
 * then forwards the event to the dismiss listener set on the builder, if present.
 */
package app.dialog;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final DialogBuilder builder;

    public DismissListener(DialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        DialogBuilder dialogBuilder = builder;
        Intrinsics.checkNotNullParameter(dialogBuilder, "this$0");
        // Runs before the caller's listener, so the store no longer reports this dialog when that
        // listener executes.
        dialogBuilder.untrack(dialogBuilder.dialogId);
        DialogInterface.OnDismissListener onDismissListener = dialogBuilder.dismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
