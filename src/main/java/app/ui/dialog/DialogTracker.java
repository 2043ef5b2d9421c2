/*
 * Holds at most one shown dialog handle and its id, so other code can ask whether a dialog is
 * currently visible. Registering a dialog replaces the previous one, and clearing happens only for
 * a matching id.
 */
package app.ui.dialog;

import app.dialog.DialogHandle;
import org.koin.java.KoinJavaComponent;



import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps track of the currently shown dialog, if any.
 */
public final class DialogTracker implements ActiveDialogStore, KoinComponent {
    /**
     * -1 marks "no dialog"; DialogBuilder ids start at 1, so a real id does not match it.
     */
    public int dialogId = -1;

    @Nullable
    public DialogHandle dialog;

    @Override
    public boolean isShowing() {
        DialogHandle dialogHandle = dialog;
        if (dialogHandle == null) {
            return false;
        }

        return dialogHandle.isShowing();
    }

    @Override
    public void clearIfCurrent(int id) {
        // A late callback from a replaced dialog carries an older id and leaves the newer entry
        // untouched.
        if (dialogId == id) {
            dialog = null;
            dialogId = -1;
        }
    }

    @Override
    public void setCurrent(int id, DialogHandle dialogDismiss) {
        Intrinsics.checkNotNullParameter(dialogDismiss, "dialogDismiss");
        // Overwrites any earlier entry without dismissing that dialog.
        dialog = dialogDismiss;
        dialogId = id;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
