/*
 * Click handler that either opens the tutorial or uploads. Without a presenter, or when no key is
 * present, it calls openTutorial(true); otherwise it calls the presenter's onKeyUploadRequested.
 */
package app.privatekey;

import android.view.View;

import org.talnefen.messenger.activity.privatekeysettings.PrivateKeySettingsView;

public final class PrivateKeyUploadListener implements View.OnClickListener {
    public final PrivateKeySettingsView view;

    public PrivateKeyUploadListener(PrivateKeySettingsView privateKeySettingsView) {
        this.view = privateKeySettingsView;
    }

    @Override
    public final void onClick(View view) {
        PrivateKeySettingsView privateKeySettingsView = this.view;
        PrivateKeySettingsPresenter privateKeySettingsPresenter = privateKeySettingsView.presenter;
        // A null presenter takes the tutorial branch, so the upload call below only runs with a
        // presenter that reports a key.
        if (privateKeySettingsPresenter == null ? true : !privateKeySettingsPresenter.isKeyPresent()) {
            privateKeySettingsView.openTutorial(true);
            return;
        }
        PrivateKeySettingsPresenter privateKeySettingsPresenter2 = privateKeySettingsView.presenter;
        if (privateKeySettingsPresenter2 != null) {
            privateKeySettingsPresenter2.onKeyUploadRequested();
        }
    }
}
