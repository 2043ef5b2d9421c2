package app.registration.ui;

/**
 * Screen states, field errors and messages that the sign-up flow can display.
 */
public interface SignUpNavigator {
    /** All field errors go. */
    void clear();
    void hideMessagePassword();
    void hideMessageConfidence();
    void hideMessageEmail();
    void showFieldError(String errorText);
    void showUsernameError(String text);
    void showGeneralError(String text);
    void hideMessageUser();
    void showPasswordError(String text);

    /** Field checks while typing are turned on (after the form shows) and off (recovery step). */
    void enable();

    void disable();
}
