package app.dialog;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles a click on the positive button. It dismisses the dialog, removes its id from the
 * active-dialog store and then runs the button's action.
 */
public final class PositiveButtonListener implements DialogInterface.OnClickListener {
    public final DialogBuilder builder;
    public final DialogButton button;

    public PositiveButtonListener(DialogBuilder builder, DialogButton button) {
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
