/*
 * Handles a click on the status bar's confirm-email action by asking ChainApi to send a
 * confirmation email. On success, ConfirmationSuccessListener records the send time and calls the
 * bar's confirmationListener; errors are ignored.
 */
package app.ui.connection;

import android.view.View;
import org.koin.java.KoinJavaComponent;

import app.chain.api.ChainApi;


import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.view.connectionstatusbar.EmailConfirmationStatusBarView;

public final class EmailConfirmationClickListener implements View.OnClickListener {
    public final EmailConfirmationStatusBarView statusBarView;

    @Override
    public final void onClick(View view) {
        EmailConfirmationStatusBarView statusBarView = this.statusBarView;
        int i = EmailConfirmationStatusBarView.DEFAULT_VALUE;
        // The listener is read at click time rather than at construction, so a listener assigned
        // to the bar later is still used.
        EmailConfirmationChecker.ConfirmationCallback listener = statusBarView.confirmationListener;
        ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).requestConfirmationEmail(
            new ConfirmationSuccessListener(listener), new ConfirmationErrorListener());
    }

    public EmailConfirmationClickListener(EmailConfirmationStatusBarView statusBarView) {
        this.statusBarView = statusBarView;
    }
}
