/*
 * Shows a non-cancelable attention dialog for a login as a different account. Its cancel button
 * has no action, and its leave button logs out through LeaveDialogAction.
 */
package app.auth.login;

import app.core.ThemeStyleResolver;
import app.dialog.DialogBuilder;
import org.talnefen.messenger.activity.reenterpassword.ReenterPassView;

public final class WrongAccountDialogRunnable implements Runnable {
    public final ReenterPassView view;


    public WrongAccountDialogRunnable(ReenterPassView view) {
        this.view = view;
    }

    public final void run() {
        ReenterPassView view = this.view;
        int defaultValue = ReenterPassView.DEFAULT_VALUE;
        // The progress is shown before the dialog, and nothing here hides it again.
        view.setChromeVisible(true);
        DialogBuilder dialogBuilder = new DialogBuilder(view, ThemeStyleResolver.INSTANCE.getThemeResId());
        dialogBuilder.cancelable = false;
        dialogBuilder.title = view.getLocalizedString("attention");
        dialogBuilder.message = view.getLocalizedString("dialog_restore_session_wrong_account_description");
        // The positive button carries the cancel label and no action of its own.
        DialogBuilder.withPositiveButton(dialogBuilder, view.getLocalizedString("cancel"), null, null, 6);
        DialogBuilder.withNegativeButton(dialogBuilder, view.getLocalizedString("dialog_restore_session_wrong_account_leave"), null, new LeaveDialogAction(view), 2);
        dialogBuilder.show();
    }

}
