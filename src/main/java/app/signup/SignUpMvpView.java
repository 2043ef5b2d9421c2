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

        /** Registration went through (SignUpSuccessCallback); SignUpPresenter handles it as onBackClicked. */
        default void onSignedUp() {
            onBackClicked();
        }
    }

    // Intro state, under the sign-up screen's names: the intro is needed until it is completed.
    void completeSignUp();

    default boolean isIntroNeeded() {
        return !isPasswordVisible();
    }

    default void completeIntro() {
        completeSignUp();
    }

    default void skipIntro() {
        clearInputs();
    }

    /** Before a request: the session may (re)connect. */
    default void prepare() {
        dismissDialog();
    }

    /** Before the next screen opens the app takes the dark theme on the server (update_settings)... */
    default void clearPending() {
        showLoginForm();
    }

    /** ...and on the device. */
    default void refresh() {
        showContent();
    }
}
