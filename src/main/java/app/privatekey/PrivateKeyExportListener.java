/*
 * Click handler that asks the private-key settings presenter to export the key. The presenter is
 * read from the view at click time, and a null presenter makes the click do nothing.
 */
package app.privatekey;

import android.view.View;

import org.talnefen.messenger.activity.privatekeysettings.PrivateKeySettingsView;

public final class PrivateKeyExportListener implements View.OnClickListener {
    public final PrivateKeySettingsView view;

    public PrivateKeyExportListener(PrivateKeySettingsView privateKeySettingsView) {
        this.view = privateKeySettingsView;
    }

    @Override
    public final void onClick(View view) {
        PrivateKeySettingsView privateKeySettingsView = this.view;
        PrivateKeySettingsPresenter privateKeySettingsPresenter = privateKeySettingsView.presenter;
        if (privateKeySettingsPresenter != null) {
            privateKeySettingsPresenter.onKeyExportRequested();
        }
    }
}
