/*
 * Presenter contract for the ElnoVia screen: show text, submit a password, or cancel a pending
 * submission.
 */
package app.elnovia;

import app.ui.contract.ScreenHost;

public interface ElnoViaPresenterApi extends ScreenHost {

    void showText(String text);

    void changePassword(String newPassword);

    void cancel();
}
