/*
 * View operations the password-change presenter drives: posting a finish action, showing errors or
 * messages, and showing or hiding the progress and loading indicators.
 */
package app.changepassword;

import app.ui.contract.ViewHost;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ChangePasswordView2 extends ViewHost {

    void postAction(Function0<Unit> finishAction);

    void showError(String message);

    void showMessage(String message);

    void hideProgress();

    void hideLoading();

    void showLoading();

}
