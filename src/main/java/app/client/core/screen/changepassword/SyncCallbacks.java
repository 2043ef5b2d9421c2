package app.client.core.screen.changepassword;

import app.changepassword.ChangePasswordView2;

/**
 * The change-password screen under the name it implements: the view its presenter
 * (ChangePasswordPresenter) is handed.
 */
public interface SyncCallbacks extends ChangePasswordView2 {
}
