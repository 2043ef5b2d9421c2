/*
 * Click handler that asks the private-key settings presenter to start a backup. The presenter is
 * read from the view at click time, and a null presenter makes the click do nothing.
 */
package app.privatekey;

import android.view.View;

import org.talnefen.messenger.activity.privatekeysettings.PrivateKeySettingsView;

public final class PrivateKeyBackupListener implements View.OnClickListener {
    public final PrivateKeySettingsView view;

    public PrivateKeyBackupListener(PrivateKeySettingsView privateKeySettingsView) {
        this.view = privateKeySettingsView;
    }

    @Override
    public final void onClick(View view) {
        PrivateKeySettingsView privateKeySettingsView = this.view;
        PrivateKeySettingsPresenter privateKeySettingsPresenter = privateKeySettingsView.presenter;
        if (privateKeySettingsPresenter != null) {
            privateKeySettingsPresenter.onBackupRequested();
        }
    }
}
