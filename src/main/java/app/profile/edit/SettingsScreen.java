/*
 * Contract for the settings screen as seen by its presenter: progress, dialogs, toasts and
 * navigation requests, reads and writes of the input fields, and per-field error display. It also
 * extends ViewHost, IntentSink and IntentLauncher.
 */
package app.profile.edit;

import app.ui.contract.ViewHost;
import app.ui.contract.intent.IntentLauncher;
import app.ui.contract.intent.IntentSink;

public interface SettingsScreen extends ViewHost, IntentSink, IntentLauncher {

    void hideProgress();

    void showProgress();

    void finishScreen2();

    void showError();

    void refreshUi();

    void onSaveClicked();

    void showDialog();

    void updateAvatar();

    void closeKeyboard();

    void showToast();

    void restartScreen();

    String getCurrentLanguage();

    void scrollToTop();

    void loadSettings();

    /**
     * Overloaded by the default showMessage(String, int) at the end, which does not go through
     * this method.
     */
    void showMessage(String message);

    void setTitle(String title);

    void hideSection();

    void enableButtons();

    void showToastText(String toast);

    void showWarning();

    void onBackNavigated();

    String getTitleText();

    void hideKeyboard4();

    void showSuccess();

    void onDestroyView();

    String getUserNameText();

    void setUserNameText(String userNameText);

    void onStart3();

    String getEmailText();

    void runOnUiThread(Runnable action);

    /**
     * Takes only a result code, with no data Intent.
     */
    void setResult(int resultCode);

    // The presenter's names for the screen (ProfileEditPresenter and its tasks).
    String getEmailInput();

    String getUserNameInput();

    String getFirstNameInput();

    String getLastNameInput();

    void showEmailError(String message);

    void showUserNameError(String message);

    void showFirstNameError(String message);

    void showLastNameError(String message);

    /**
     * showValidationErrors takes no arguments, unlike the four per-field show*Error methods above,
     * which each take the message to display.
     */
    void showValidationErrors();

    void hideKeyboard();

    void refresh();

    void closeScreen();

    void clearSession();

    void cancelNotifications();

    void openAvatarPicker();

    void requestStoragePermission();

    void openChangePassword();

    void openLanguageSelection();

    void openNotificationSettings();

    void openBlackList();

    void openSessions();

    void openSupport();

    void openAbout();

    void openPrivacyPolicy();

    void openDeleteAccount();

    /**
     * Forwards message and duration unchanged to showToast(String, int), so implementations need
     * not write this overload.
     */
    default void showMessage(String message, int duration) {
        showToast(message, duration);
    }
}
