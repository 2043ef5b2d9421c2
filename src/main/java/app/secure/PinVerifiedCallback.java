/*
 * Runs when a PasscodeUnlockThread succeeds. SecurePresenter starts that thread when a new PIN is
 * confirmed while PIN setup is required. It posts an OpenSettingsTask for the presenter with
 * runOnUiThread, so the task runs on the main thread.
 */
package app.secure;

import android.app.Activity;

import app.passcode.task.PasscodeUnlockThread;

public final class PinVerifiedCallback implements PasscodeUnlockThread.UnlockCallback {
    public final SecurePresenter presenter;

    public PinVerifiedCallback(SecurePresenter presenter) {
        this.presenter = presenter;
    }

    @Override // app.passcode.task.PasscodeUnlockThread.UnlockCallback
    public void onSuccess() {
        Activity activity = this.presenter.view.getActivity();
        SecurePresenter securePresenter = this.presenter;
        activity.runOnUiThread(new OpenSettingsTask(securePresenter));
    }
}
