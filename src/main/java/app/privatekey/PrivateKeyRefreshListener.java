/*
 * Click handler that opens the main screen, but only when the settings view reports that it is not
 * blocked; it never calls the presenter.
 */
package app.privatekey;

import android.view.View;

import org.talnefen.messenger.activity.privatekeysettings.PrivateKeySettingsView;

public final class PrivateKeyRefreshListener implements View.OnClickListener {
    public final PrivateKeySettingsView view;

    public PrivateKeyRefreshListener(PrivateKeySettingsView privateKeySettingsView) {
        this.view = privateKeySettingsView;
    }

    @Override
    public final void onClick(View view) {
        PrivateKeySettingsView privateKeySettingsView = this.view;
        if (privateKeySettingsView.isNotBlocked()) {
            privateKeySettingsView.openMainScreen();
        }
    }
}
