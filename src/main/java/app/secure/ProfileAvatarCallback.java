/*
 * Callback handed to LogoutThread. On completion it posts a LogoutTask to the presenter's activity
 * UI thread, and it tells the thread to drop everything only while the presenter is restoring
 * data.
 */
package app.secure;

import android.app.Activity;

import app.passcode.task.LogoutThread;

public final class ProfileAvatarCallback implements  LogoutThread.LogoutCallback{
    public final SecurePresenter presenter;
    public ProfileAvatarCallback(SecurePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLogoutFinished() {
        Activity activity = (this.presenter.view).getActivity();
        LogoutTask task = new LogoutTask(this.presenter);

        activity.runOnUiThread( task);

    }

    @Override
    public boolean shouldDropAll() {
        return presenter.isDataRestore;
    }


}
