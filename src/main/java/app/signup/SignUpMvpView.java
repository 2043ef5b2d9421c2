/*
 * Contract for the sign-up screen's backend operations: connection and session control, sync,
 * theme, registering an account and marking sign-up and first launch done, plus the callback set
 * reporting how a sign-up ended.
 */
package app.signup;

import app.ui.contract.ResourceProvider;

public interface SignUpMvpView extends ResourceProvider {
    void markFirstLaunchDone();

    void connect();

    void enableSession();

    long getSyncTime();

    boolean isConnected();

    boolean isSignUpCompleted();

    void syncSession(kotlin.jvm.functions.Function0<kotlin.Unit> action);

    void applyDarkTheme();

    void register(String username, String email, String password);

    void sendDarkTheme();

    void startSession();

    /**
     * Outcomes of a sign-up: success, an existing email or username, an invalid username, or a
     * general error.
     */
    interface SignUpCallbacks {
        void onSignedUp();

        void onEmailExists();

        void onSignUpError();

        void onUsernameExists();

        void onUsernameInvalid();
    }

    void completeSignUp();

    /** The intro is needed until the sign-up's intro is completed. */
    default boolean isIntroNeeded() {
        return !isSignUpCompleted();
    }
}
