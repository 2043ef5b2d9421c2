/*
 * Handles a successful public-key upload. It clears the host's key data, stores the public key in
 * the database, saves the private key, and writes the upload time to both the server and local PGP
 * timestamps. It then posts a sticky OnSyncFinished and finally tells the presenter the key was
 * reset.
 */
package app.privatekey;

import app.core.model.JsonFunction;
import org.koin.java.KoinJavaComponent;
import app.crypto.pgp.PgpKeyPair;
import app.event.model.OnSyncFinished;
import app.settings2.AppSettings;


import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.PublicPGPKey;
import org.json.JSONObject;

public final class PgpKeyUploadCallback implements JsonFunction {
    public final PrivateKeyManager host;
    public final PgpKeyPair keyPair;

    public PgpKeyUploadCallback(PrivateKeyManager privateKeyManager, PgpKeyPair pgpKeyPair) {
        this.host = privateKeyManager;
        this.keyPair = pgpKeyPair;
    }

    @Override
    public void onSuccess(JSONObject data) {
        this.host.clearKeyData();
        // The public key is stored together with the host's getTimestamp2 value.
        PublicPGPKey publicPGPKey = new PublicPGPKey(this.host.getTimestamp2(), this.keyPair.publicKey);
        ((DatabaseService) KoinJavaComponent.getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplacePublicKeys(publicPGPKey);
        PrivateKeyManager privateKeyManager = this.host;
        String str = this.keyPair.privateKey;
        privateKeyManager.setPrivateKey(str);
        // optLong returns 0 when key_upload is missing or not a number, and an explicit 0 is
        // treated the same way. For example, 1500 seconds becomes 1500000 ms.
        long optLong = data.optLong("key_upload");
        // key_upload is in seconds; when it is missing the current time is used
        long timestamp2 = optLong == 0 ? System.currentTimeMillis() : optLong * 1000;
        ((AppSettings) KoinJavaComponent.getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setPgpServerKeyTimestamp(timestamp2);
        ((AppSettings) KoinJavaComponent.getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setPgpLocalKeyTimestamp(timestamp2);
        // Sticky, so subscribers that register after this post still receive the latest
        // OnSyncFinished.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new OnSyncFinished());
        // The presenter is notified last, after both settings and the database have been written.
        this.host.presenter.onKeyReset();
    }
}
