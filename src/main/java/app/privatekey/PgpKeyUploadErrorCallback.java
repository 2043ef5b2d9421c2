/*
 * Handles a failed public-key upload by showing the localized pgpKeyUpdateError text through the
 * host's presenter.
 */
package app.privatekey;

import app.core.model.JsonCallback;
import app.di.KoinHolder;

import org.json.JSONObject;

public final class PgpKeyUploadErrorCallback implements JsonCallback {
    public final PrivateKeyManager host;

    public PgpKeyUploadErrorCallback(PrivateKeyManager privateKeyManager) {
        this.host = privateKeyManager;
    }

    @Override
    public void onError(JSONObject error) {
        // An error code of 0 from the parser is ignored silently; any other code shows the
        // message.
        if (KoinHolder.getJsonParser(this.host).getErrorCode(error) != 0) {
            PrivateKeySettingsPresenter presenter = this.host.presenter;
            String localizedString = this.host.getLocalizedString("pgpKeyUpdateError");
            presenter.showKeyError(localizedString);
        }
    }
}
