package app.registration.ui;

/**
 * What the form's buttons and keyboard actions submit: a password recovery, a sign-up or a login.
 */
public interface NavigationCallbacks {
    void submitRecovery();

    void submitSignUp();

    void submitLogin();
}
