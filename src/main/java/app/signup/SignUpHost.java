package app.signup;

import app.ui.contract.ViewHost;

/**
 * Host contract the presenter runnables use for progress, dialogs, form text and deferred actions.
 */
public interface SignUpHost extends ViewHost {
    void clearFocus();

    void finish();

    String getEmailText();

    String getLoginHint();

    String getPasswordText();

    boolean isInputValid();

    boolean isSignUpEnabled();

    void onChatUpdated();

    void openLink();

    void resetForm();

    void runOnUiThread(Runnable runnable);

    /**
     * Every deferring runnable in this package routes its action through here.
     */
    void runWhenViewReady(kotlin.jvm.functions.Function0<kotlin.Unit> action);

    void setProgressVisible(boolean visible);

    void setStatusBarColor3(int color);

    void showDialog(String title, String message, kotlin.jvm.functions.Function0<kotlin.Unit> onDismiss);

    void showKeyboard3();

    void showTermsDialog();

    // NewSignUpView's names for the steps after login or sign-up.
    /** Opens the key settings (type 1: a key is on the server, 2: none yet). */
    void openPrivateKeySettings(int type);

    void openNavigation();

    /** Plays the congratulation, then runs the action. */
    void finishCongratulation(kotlin.jvm.functions.Function0<kotlin.Unit> afterFinish);

    /** Into the app: the main screen (0) or the key settings of that type. */
    default void openApp(int type) {
        if (type == 0) {
            showKeyboard3();
        } else {
            setStatusBarColor3(type);
        }
    }

    /** Before a sign-up goes out the keyboard goes away. */
    default void hideOverlay() {
        onChatUpdated();
    }

    /** The screen is still there (not finishing). */
    default boolean isViewAttached() {
        android.content.Context context = getContext();
        return !(context instanceof android.app.Activity) || !((android.app.Activity) context).isFinishing();
    }
}
