package app.registration.ui;

/**
 * Field navigation hooks. onNextField is called on the keyboard done action.
 */
public interface NavigationCallbacks {
    void onFocusEmail();

    void onFocusPassword();

    void onNextField();

    // SignUpFormView2's names for the same three steps.
    default void onEmailFilled() {
        onFocusEmail();
    }

    default void onPasswordFilled() {
        onFocusPassword();
    }

    default void onNetworkAttempt() {
        onNextField();
    }
}
