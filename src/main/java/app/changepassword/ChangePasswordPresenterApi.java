/*
 * Calls the password-change screen makes on its presenter: submit a change, report success, show
 * errors and messages, forward activity results, and start loading.
 */
package app.changepassword;

import android.content.Intent;

import app.ui.contract.ScreenHost;

public interface ChangePasswordPresenterApi extends ScreenHost {

    void changePassword(String oldPassword, String newPassword);

    void onPasswordChanged();

    void showError(String message);

    void showMessage(String message);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart2();
}
