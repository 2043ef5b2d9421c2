package app.registration.ui;

/**
 * What the sign-up form asks of its screen before it switches modes: the keyboard goes away.
 */
public interface KeyboardInfoProvider {
    void hideKeyboard();
}
