package app.privatekey;

import app.security.AppResourceAccess;
import app.settings2.AppSettings;

import org.koin.java.KoinJavaComponent;

/**
 * The key screen's model for generating and importing a key pair: where the own public key is
 * filed (under the own user id) and where the private key is kept (the encrypted private settings).
 */
public final class PrivateKeyManager extends AppResourceAccess {
    public final PrivateKeySettingsPresenter presenter;

    public PrivateKeyManager(PrivateKeySettingsPresenter presenter) {
        this.presenter = presenter;
    }

    private static AppSettings settings() {
        return KoinJavaComponent.get(AppSettings.class);
    }

    /** The own user id: the own public key is stored under it. */
    public Long getTimestamp2() {
        return settings().getUserId();
    }

    /** Drops the private key of the old pair before the new one is stored. */
    public void clearKeyData() {
        settings().removePgpKey();
    }

    public void setPrivateKey(String privateKey) {
        settings().setPgpKey(privateKey);
    }
}
