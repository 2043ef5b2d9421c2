/*
 * Callback contract through which a listener receives each change of the email confirmation
 * status.
 */
package app.navigation.drawer;

import org.talnefen.messenger.view.connectionstatusbar.EmailConfirmationStatusBarView;

public interface EmailStatusListener {
    void onEmailStatusChanged(EmailConfirmationStatusBarView.ConnectionStatus connectionStatus);
}
