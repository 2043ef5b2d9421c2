/*
 * Outcome callbacks from KeyUploader, implemented by ReadQRPresenter to close its screen.
 */
package app.readqr.presenter;

public interface KeyResultListener {
    void onKeyFailed();

    void onKeySaved();
}
