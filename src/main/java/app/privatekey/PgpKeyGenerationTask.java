/*
 * Generates a PGP key pair with CryptoService and, when the presenter is not generating, sends the
 * public key to ChainApi.updateProfile under publish_key. Success goes to PgpKeyUploadCallback
 * together with the pair, and failure goes to PgpKeyUploadErrorCallback. Any exception during
 * generation is printed and reported through showKeyError with the pgpKeyGenerationError string.
 */
package app.privatekey;

import app.chain.api.ChainApi;
import app.crypto.CryptoService;
import app.crypto.pgp.PgpKeyPair;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class PgpKeyGenerationTask implements Runnable {
    public final PrivateKeyManager manager;

    public PgpKeyGenerationTask(PrivateKeyManager privateKeyManager) {
        this.manager = privateKeyManager;
    }

    @Override
    public final void run() {
        PrivateKeyManager manager = this.manager;
        PgpKeyPair pgpKeyPair;
        try {
            pgpKeyPair = ((CryptoService) manager.getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).generateKeyPair();
            // A null pair throws here and takes the same error path as a failed generation.
            Objects.requireNonNull(pgpKeyPair);
        } catch (Exception e) {
            e.printStackTrace();
            PrivateKeySettingsPresenter presenter = manager.presenter;
            String localizedString = manager.getLocalizedString("pgpKeyGenerationError");
            presenter.showKeyError(localizedString);
            return;
        }
        // While isGenerating() is true nothing is uploaded, and the pair, held only in a local, is
        // discarded.
        if (!manager.presenter.isGenerating()) {
            ChainApi chainApi = (ChainApi) manager.getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
            String str = pgpKeyPair.publicKey;
            JSONObject payload;
            try {
                payload = new JSONObject().put("publish_key", str);
            } catch (JSONException e) {
                // put with a non-null name and a String value does not throw, so this branch is
                // not expected to run.
                throw new RuntimeException(e);
            }
            chainApi.updateProfile(payload, new PgpKeyUploadCallback(manager, pgpKeyPair), new PgpKeyUploadErrorCallback(manager));
        }
    }
}
