package app.privatekey;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.chain.api.ChainApi;
import app.crypto.CryptoService;
import app.crypto.pgp.PgpKeyPair;
import app.media.model.MediaFile;
import app.permission.MainThreadDispatcher;
import app.settings2.AppSettings;
import app.ui.BaseView;
import app.ui.contract.ResourceProvider;

import org.talnefen.messenger.activity.readqr.ReadQRView;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The key screen's presenter: generates a key pair and publishes its public key, exports the
 * private key to a file (request 17) and imports one from a file (request 18), publishing the public
 * key derived from it. The private key is kept only once the server has taken the public key.
 */
public final class KeyGenPresenter extends BaseView implements PrivateKeySettingsPresenter {
    public static final int REQUEST_EXPORT = 17;
    public static final int REQUEST_IMPORT = 18;
    /** The QR reader (the key from another device), as the key-mismatch dialog opens it. */
    public static final int REQUEST_QR = 14;

    public final PrivateKeyHost view;
    public final PrivateKeyManager model;
    /** Set when the user cancels the generation progress: the generated pair is then dropped. */
    public boolean generating;

    public KeyGenPresenter(PrivateKeyHost view) {
        this.view = view;
        this.model = new PrivateKeyManager(this);
    }

    private static AppSettings settings() {
        return KoinJavaComponent.get(AppSettings.class);
    }

    @Override
    public ResourceProvider getResourceProvider() {
        return model;
    }

    @Override
    public boolean isGenerating() {
        return generating;
    }

    @Override
    public boolean isKeyPresent() {
        return settings().hasPgpKey();
    }

    @Override
    public void notifyUiThread() {
        view.refreshUi();
    }

    /** Generates a new key pair in the background and publishes its public key. */
    public void generateKey() {
        generating = false;
        view.showKeyGenerationProgress(new PrivateKeyFlagTask(this));
        new Thread(new PgpKeyGenerationTask(model)).start();
    }

    @Override
    public void onKeyDeleteRequested() {
        if (isKeyPresent()) {
            view.showConfirmDialog(translate("key_replacement_hint"), new PrivateKeyRefreshTask(this), () -> { });
        } else {
            generateKey();
        }
    }

    @Override
    public void onBackupRequested() {
        view.showConfirmDialog(translate("key_replacement_hint"), view::openFilePicker, () -> { });
    }

    /**
     * The key from the user's other device (the tutorial's way, after which the key screen asks
     * this): the QR reader as the receiver scans that device's QR and takes the key from the socket.
     * A file is imported by onBackupRequested. Posted: after the tutorial this runs in the key
     * screen's onActivityResult, before its onResume frees the screen's navigation guard.
     */
    @Override
    public void onKeyUploadRequested() {
        MainThreadDispatcher.INSTANCE.post(() -> view.launchIntent(ReadQRView.createIntent(view.getContext(), true), REQUEST_QR));
    }

    /**
     * The key screen's export (shown only with a key): with no key, the pair is made.
     */
    @Override
    public void onKeyExportRequested() {
        if (isKeyPresent()) {
            view.createDocument("private_key.asc");
        } else {
            generateKey();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The document screen hands back its uri; the file picker (the import) its picked files.
        ArrayList<MediaFile> picked = data == null ? null : data.getParcelableArrayListExtra("MEDIA_FILES");
        Uri uri = data == null ? null : picked != null && !picked.isEmpty() ? picked.get(0).uri : data.getData();
        // The QR reader kept the key from the other device (result 114): the offer goes on as after an import.
        if (requestCode == REQUEST_QR && resultCode == 114 && view.getSettingsType() == 1) {
            MainThreadDispatcher.INSTANCE.post(view::openMainScreen);
        }
        if (resultCode != Activity.RESULT_OK || uri == null) {
            return;
        }
        try {
            if (requestCode == REQUEST_EXPORT) {
                try (OutputStream out = view.getContext().getContentResolver().openOutputStream(uri)) {
                    out.write(settings().getPgpKey().getBytes(StandardCharsets.UTF_8));
                }
                settings().setPgpLocalKeyTimestamp(System.currentTimeMillis());
                view.showToast(translate("file") + " " + translate("savedSuccessfully"), 0);
            } else if (requestCode == REQUEST_IMPORT) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                try (InputStream in = view.getContext().getContentResolver().openInputStream(uri)) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        text.write(buffer, 0, n);
                    }
                }
                // Posted, as onKeyUploadRequested: the offer's (mode 1) way on to the main screen would be dropped here.
                MainThreadDispatcher.INSTANCE.post(new PrivateKeyImportTask(this, new String(text.toByteArray(), StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            view.runOnUiThread(new PrivateKeyErrorTask(this));
        }
    }

    /**
     * Takes a private key from its armored text: the public key is derived from it and published;
     * the private key is stored when the server accepts. False when the text holds no secret key
     * ring.
     */
    public boolean importPrivateKey(String keyText, boolean publish) {
        String publicKey = KoinJavaComponent.get(CryptoService.class).extractPublicKey(keyText);
        if (publicKey == null) {
            showKeyError(translate("private_key_update_fail"));
            return false;
        }
        PgpKeyPair pair = new PgpKeyPair(publicKey, keyText);
        if (!publish) {
            model.setPrivateKey(keyText);
            return true;
        }
        JSONObject payload;
        try {
            payload = new JSONObject().put("publish_key", publicKey);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        KoinJavaComponent.get(ChainApi.class).updateProfile(payload, new PgpKeyUploadCallback(model, pair), new PgpKeyUploadErrorCallback(model));
        return true;
    }

    @Override
    public void onKeyEnabled() {
        view.refreshUi();
    }

    /** The server took the new public key and the key pair is stored. */
    @Override
    public void onKeyReset() {
        view.runOnUiThread(() -> {
            view.onKeyGenerationFinished();
            view.refreshUi();
        });
    }

    @Override
    public void openKeyScreen() {
        view.openTutorialNotFirstTime();
    }

    @Override
    public void refresh() {
        view.refreshUi();
    }

    @Override
    public void showKeyError(String message) {
        view.runOnUiThread(() -> {
            view.onKeyGenerationFinished();
            view.showToast(message, 1);
        });
    }
}
