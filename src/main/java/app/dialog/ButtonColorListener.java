/*
 * Runs once the dialog is shown and applies the optional text colours of the builder's positive
 * and negative buttons. It is attached as a show listener because the button views are fetched
 * from the dialog only at that point.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

public final class ButtonColorListener implements DialogInterface.OnShowListener {
    public final DialogBuilder builder;
    public final AlertDialog alertDialog;

    public ButtonColorListener(DialogBuilder builder, AlertDialog alertDialog) {
        this.builder = builder;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        DialogBuilder dialogBuilder = builder;
        AlertDialog shownDialog = alertDialog;
        Intrinsics.checkNotNullParameter(dialogBuilder, "this$0");
        Intrinsics.checkNotNullParameter(shownDialog, "$alertDialog");
        DialogButton dialogButton = dialogBuilder.positiveButton;
        Number number = dialogButton == null ? null : dialogButton.colorRes;
        if (number != null) {
            // -1 is DialogInterface.BUTTON_POSITIVE, and the stored number goes to setTextColor
            // unchanged.
            shownDialog.getButton(-1).setTextColor(number.intValue());
        }
        dialogButton = dialogBuilder.negativeButton;
        number = dialogButton == null ? null : dialogButton.colorRes;
        if (number != null) {
            // -2 is DialogInterface.BUTTON_NEGATIVE; the neutral button gets no colour here.
            shownDialog.getButton(-2).setTextColor(number.intValue());
        }
    }
}
