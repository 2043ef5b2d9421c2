/*
 * View contract the ElnoVia presenter drives; it adds text and error display, UI-thread posting
 * and reading of the password to ViewHost and LoadingView.
 */
package app.elnovia;

import app.core.model.LoadingView;
import app.ui.contract.ViewHost;

public interface ElnoViaView2 extends ViewHost, LoadingView {

    void showText(String text);

    void showError(String errorMessage);

    void clearError();

    void runOnUiThread(Runnable changePasswordRunnable);

    String getPasswordText();
}
