/*
 * The upload's outcome goes to a KeyResultListener: onKeySaved on a successful transferKey reply,
 * and onKeyFailed on an error reply or on any exception. Each service is looked up from Koin when
 * saveKey runs.
 */
package app.readqr.presenter;

import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.crypto.pgp.CipherUtils;
import app.message.data.MessageStore;
import app.chain.api.ChainApi;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.json.JSONObject;

/**
 * Handles a key scanned on ReadQRPresenter's screen. It encrypts the MessageStore draft with the
 * key and sends the result through ChainApi.transferKey.
 */
public final class KeyUploader extends BasePermissionPresenter implements PermissionView, org.koin.core.KoinComponent {
    /**
     * May be null; every call on it is guarded, so outcomes are dropped when it is.
     */
    public final KeyResultListener listener;

    public KeyUploader(KeyResultListener keyResultListener) {
        this.listener = keyResultListener;
    }

    @Override
    public void saveKey(String str) {
        // The scanned text str serves directly as the symmetric key for the draft.
        try {
            String str3 = CipherUtils.encryptSymmetric(((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getDraft(), str);
            ChainApi chainApi = (ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
            // A null ciphertext fails this check and throws, and the catch below turns that into
            // onKeyFailed.
            Intrinsics.checkNotNullExpressionValue(str3, "encryptedText");
            chainApi.transferKey(str3, new JsonFunction() {
                @Override
                public void onSuccess(JSONObject jSONObject) {
                    Intrinsics.checkNotNullParameter(jSONObject, "data");
                    KeyResultListener keyResultListener = KeyUploader.this.listener;
                    if (keyResultListener != null) {
                        keyResultListener.onKeySaved();
                    }
                }
            }, new JsonCallback() {
                @Override
                public void onError(JSONObject jSONObject) {
                    Intrinsics.checkNotNullParameter(jSONObject, "error");
                    KeyResultListener keyResultListener = KeyUploader.this.listener;
                    if (keyResultListener != null) {
                        keyResultListener.onKeyFailed();
                    }
                }
            });
        } catch (Throwable th) {
            // The catch covers the Koin lookups, the encryption and the transferKey call itself.
            // Any throw there reports failure, which makes ReadQRPresenter close the screen.
            KeyResultListener keyResultListener = this.listener;
            if (keyResultListener != null) {
                keyResultListener.onKeyFailed();
            }
        }
    }
}
