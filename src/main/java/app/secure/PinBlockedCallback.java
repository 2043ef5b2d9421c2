/*
 * Runs after a PasscodeLoginThread succeeds. SecurePresenter starts that thread when a new PIN is
 * confirmed during a data restore. It posts an OpenHistoryTask for the presenter with
 * runOnUiThread, so the task runs on the main thread.
 */
package app.secure;

import android.app.Activity;

import app.passcode.task.PasscodeLoginThread;

public final class PinBlockedCallback implements PasscodeLoginThread.LoginCallback {
    public final SecurePresenter presenter;

    public PinBlockedCallback(SecurePresenter presenter) {
        this.presenter = presenter;
    }

    @Override // app.passcode.task.PasscodeLoginThread.LoginCallback
    public void onSuccess() {
        Activity activity = this.presenter.view.getActivity();
        SecurePresenter securePresenter = this.presenter;
        activity.runOnUiThread(new OpenHistoryTask(securePresenter));
    }
}
