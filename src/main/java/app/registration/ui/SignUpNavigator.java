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

    /** The form-wide message (the agreement error). */
    default void showSuccess(String text) {
        showEmailInput(text);
    }

    /** Field checks while typing are turned on (after the form shows) and off (recovery step). */
    void enable();

    void disable();

    /** All field errors go. */
    // The sign-up screen's names for the field messages.
    default void showUsernameInput(String text) {
        showPhoneInput(text);
    }

    default void showPasswordInput(String text) {
        showMessage(text);
    }

    default void showAgreementInput(String text) {
        showSuccess(text);
    }

    // The names the fade-out actions and the presenter use for hiding one message.
    default void hideMessageUser() {
        showSuccess();
    }

    default void hideMessageEmail() {
        hideKeyboard();
    }

    default void clearEmailError() {
        hideKeyboard();
    }

    default void hideMessagePassword() {
        showLoading();
    }

    default void hideMessageConfidence() {
        showCodeInput();
    }

    default void clear() {
        showForm();
    }

    default void reset() {
        showForm();
    }
}
