/*
 * Handles a click on the negative button. It dismisses the dialog, untracks it from the
 * active-dialog store and then runs the button's action.
 */
package app.dialog;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class NegativeButtonListener implements DialogInterface.OnClickListener {
    public final DialogBuilder builder;
    public final DialogButton button;

    public NegativeButtonListener(DialogBuilder builder, DialogButton button) {
        this.builder = builder;
        this.button = button;
    }

    @Override
    public final void onClick(DialogInterface di, int i) {
        DialogBuilder dialogBuilder = builder;
        DialogButton dialogButton = button;
        Intrinsics.checkNotNullParameter(dialogBuilder, "this$0");
        Intrinsics.checkNotNullParameter(dialogButton, "$it");
        Intrinsics.checkNotNullExpressionValue(di, "dialog");
        // The id is read first and the action runs last, so the action sees the dialog already
        // closed and untracked.
        int id = dialogBuilder.dialogId;
        di.dismiss();
        dialogBuilder.untrack(id);
        dialogButton.action.invoke();
    }
}
