package app.signup;

import app.ui.contract.ViewHost;

/**
 * Host contract the presenter runnables use for progress, dialogs, form text and deferred actions.
 */
public interface SignUpHost extends ViewHost {
    void openPinScreen();

    void finish();

    String getPasswordText();

    String getUsernameText();

    String getEmailText();

    boolean isNightMode();

    boolean isSignUpEnabled();

    void hideFieldKeyboards();

    void finishWithoutAnimation();

    void clearBusy();

    void runOnUiThread(Runnable runnable);

    void returnToLogin(boolean animated);

    void showDialog(String title, String message, kotlin.jvm.functions.Function0<kotlin.Unit> onDismiss);

    void openMainActivity();

    /** Opens the key settings (type 1: a key is on the server, 2: none yet). */
    void openPrivateKeySettings(int type);

    void openNavigation();

    /**
     * Plays the congratulation, then runs the action. Every deferring runnable in this package
     * routes its action through here.
     */
    void finishCongratulation(kotlin.jvm.functions.Function0<kotlin.Unit> afterFinish);

    /** Into the app: the main screen (0) or the key settings of that type. */
    default void openApp(int type) {
        if (type == 0) {
            openNavigation();
        } else {
            openPrivateKeySettings(type);
        }
    }

    /** The screen is still there (not finishing). */
    default boolean isViewAttached() {
        android.content.Context context = getContext();
        return !(context instanceof android.app.Activity) || !((android.app.Activity) context).isFinishing();
    }
}
