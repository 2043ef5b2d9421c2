package app.signup;

import app.ui.contract.ResourceProvider;

/**
 * View contract for the sign-up screen. It also serves strings as a ResourceProvider.
 */
public interface SignUpMvpView extends ResourceProvider {
    void clearInputs();

    void connect();

    void dismissDialog();

    long getElapsedTime();

    void hideLoading();

    boolean isConnected();

    boolean isPasswordVisible();

    void runWhenLaidOut(kotlin.jvm.functions.Function0<kotlin.Unit> action);

    void showContent();

    void showInfoDialog(String title, String message, String details);

    void showLoginForm();

    void showSignUpForm();

    /**
     * Tab, click and back hooks the sign-up view forwards.
     */
    interface SignUpCallbacks {
        void onBackClicked();

        void onRegisterTabSelected();

        void onRecoveryClicked();

        void onLoginTabSelected();

        void onSignUpClicked();
    }
}
