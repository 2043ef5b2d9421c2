/*
 * ResetThread callback for the fingerprint presenter. When the reset reports done, it posts a
 * FingerprintRefreshTask to the activity's UI thread, where the screen refresh runs.
 */
package app.secure;

import app.passcode.task.ResetThread;

public final class FingerprintRetryCallback implements ResetThread.ResetCallback {
    public final FingerprintPresenter presenter;

    public FingerprintRetryCallback(FingerprintPresenter presenter) {
            this.presenter = presenter;
    }

    @Override
    public void onDone() {
        final FingerprintRefreshTask task = new FingerprintRefreshTask(this.presenter);
        (this.presenter.view).getActivity().runOnUiThread(task);
    }
}
