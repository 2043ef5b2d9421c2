/*
 * ResetThread callback for the biometric presenter. When the reset reports done, it posts a
 * BiometricRefreshTask to the activity's UI thread, so the refresh runs there.
 */
package app.secure;

import android.app.Activity;

import app.passcode.task.ResetThread;

public final class BiometricRetryCallback implements ResetThread.ResetCallback {
    public final BiometricPresenter presenter;

    public BiometricRetryCallback(BiometricPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDone() {
        Activity activity = (this.presenter.view).getActivity();
        BiometricRefreshTask task = new BiometricRefreshTask(this.presenter);


        activity.runOnUiThread(task);
    }
}
