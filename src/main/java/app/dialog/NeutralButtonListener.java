/*
 * Handles a click on the neutral button. It dismisses the dialog, removes its id from the
 * active-dialog store and then runs the button's action.
 */
package app.dialog;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class NeutralButtonListener implements DialogInterface.OnClickListener {
    public final DialogBuilder builder;
    public final DialogButton button;

    public NeutralButtonListener(DialogBuilder builder, DialogButton button) {
        this.builder = builder;
        this.button = button;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        DialogBuilder dialogBuilder = builder;
        DialogButton dialogButton = button;
        Intrinsics.checkNotNullParameter(dialogBuilder, "this$0");
        Intrinsics.checkNotNullParameter(dialogButton, "$it");
        Intrinsics.checkNotNullExpressionValue(dialog, "dialog");
        // The id is read first and the action runs last, so the action sees the dialog already
        // closed and untracked.
        int id = dialogBuilder.dialogId;
        dialog.dismiss();
        dialogBuilder.untrack(id);
        dialogButton.action.invoke();
    }
}
