package app.registration.ui;

/**
 * Screen states, field errors and messages that the sign-up flow can display.
 */
public interface SignUpNavigator {
    void showForm();
    void showLoading();
    void showCodeInput();
    void hideKeyboard();
    void showFieldError(String errorText);
    void showPhoneInput(String phoneValue);
    void showEmailInput(String email);
    void showSuccess();
    void showMessage(String message);
}
