/*
 * Click handler that calls onKeyUploadRequested, the same presenter method
 * PrivateKeyUploadListener reaches once a key is present. The presenter is read at click time, and
 * a null presenter does nothing.
 */
package app.privatekey;

import android.view.View;

import org.talnefen.messenger.activity.privatekeysettings.PrivateKeySettingsView;

public final class PrivateKeyGenerateListener implements View.OnClickListener {
    public final PrivateKeySettingsView view;

    public PrivateKeyGenerateListener(PrivateKeySettingsView privateKeySettingsView) {
        this.view = privateKeySettingsView;
    }

    @Override
    public final void onClick(View view) {
        PrivateKeySettingsView privateKeySettingsView = this.view;
        PrivateKeySettingsPresenter privateKeySettingsPresenter = privateKeySettingsView.presenter;
        if (privateKeySettingsPresenter != null) {
            privateKeySettingsPresenter.onKeyUploadRequested();
        }
    }
}
