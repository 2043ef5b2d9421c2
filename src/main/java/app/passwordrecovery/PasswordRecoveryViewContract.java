/*
 * View side of password recovery. It provides the email text, posting to the UI thread, error
 * display and a result code, along with the loading and result-sink roles.
 */
package app.passwordrecovery;

import app.core.model.LoadingView;
import app.ui.contract.ViewHost;
import app.ui.contract.result.ResultSink;

public interface PasswordRecoveryViewContract extends ViewHost, ResultSink, LoadingView {
    String getEmail();

    void runOnUiThread(Runnable runnable);

    void showError(String str);

    void setResultCode(int resultCode);

    /** The request has its answer: the progress goes (PasswordRecoveryView's setChromeVisible). */
    default void onRequestFinished(boolean success) {
        setChromeVisible(success);
    }
}
