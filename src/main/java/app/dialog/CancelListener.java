/*
 * Handles a cancelled dialog by removing it from the active-dialog store under the builder's
 * dialog id. It then passes the event to the cancel listener the caller set on the builder, if
 * there is one.
 */
package app.dialog;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final DialogBuilder builder;

    public CancelListener(DialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        DialogBuilder dialogBuilder = builder;
        Intrinsics.checkNotNullParameter(dialogBuilder, "this$0");
        // Untracking comes first, so the store is already cleared when the caller's listener runs.
        dialogBuilder.untrack(dialogBuilder.dialogId);
        DialogInterface.OnCancelListener onCancelListener = dialogBuilder.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
