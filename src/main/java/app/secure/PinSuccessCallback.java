/*
 * Runs when a PasscodeClearThread finishes. SecurePresenter starts that thread after a new PIN is
 * confirmed with no setup or restore pending. It posts an OpenLockTask for the presenter through
 * runOnUiThread, so the task runs on the main thread.
 */
package app.secure;

import android.app.Activity;

import app.passcode.task.PasscodeClearThread;

public final class PinSuccessCallback implements PasscodeClearThread.ClearCallback {
    public final SecurePresenter presenter;

    public PinSuccessCallback(SecurePresenter presenter) {
        this.presenter = presenter;
    }

    @Override // app.passcode.task.PasscodeClearThread.ClearCallback
    public void onClear() {
        Activity activity = this.presenter.view.getActivity();
        SecurePresenter securePresenter = this.presenter;
        activity.runOnUiThread(new OpenLockTask(securePresenter));
    }
}
