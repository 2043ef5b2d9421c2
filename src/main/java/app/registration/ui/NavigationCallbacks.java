package app.registration.ui;

/**
 * Field navigation hooks. onNextField is called on the keyboard done action.
 */
public interface NavigationCallbacks {
    void onFocusEmail();

    void onFocusPassword();

    void onNextField();
}
