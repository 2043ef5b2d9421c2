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
}
