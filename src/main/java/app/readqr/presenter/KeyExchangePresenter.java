/*
 * Model behind KeyTransferPresenter. It sends key-transfer steps through ChainApi, decrypts the
 * received key with CryptoService, listens for "receive_key" socket messages and stores the final
 * key in AppSettings. Step replies reach the KeyTransferListener through StepCallback or the error
 * callback; KeyTransferPresenter passes itself as that listener. Every service is looked up from
 * Koin when it is used, so nothing is cached between calls.
 */
package app.readqr.presenter;

import app.core.model.JsonCallback;
import org.koin.java.KoinJavaComponent;
import app.core.types.KeyTransferStep;
import app.crypto.CryptoService;
import app.event.model.OnSyncFinished;
import app.filecache.store.FileStore;
import app.message.data.MessageStore;
import app.chain.api.ChainApi;
import app.network.socket.SocketManager;
import app.settings2.AppSettings;
import app.di.KoinHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class KeyExchangePresenter extends BasePermissionPresenter implements KeyExchangeModel, org.koin.core.KoinComponent {
    public final PresenterView presenter;
    /**
     * Receives step results and network errors; it may be null, so every use is guarded.
     */
    public final KeyTransferListener view;

    public KeyExchangePresenter(PresenterView presenterView, KeyTransferListener keyTransferListener) {
        Intrinsics.checkNotNullParameter(presenterView, "presenter");
        this.presenter = presenterView;
        this.view = keyTransferListener;
    }

    @Override
    public void sendKeyStep(KeyTransferStep keyTransferStep, String str) {
        // The step's enum name goes out as the action string, with str alongside.
        // KeyTransferPresenter passes null for REQUEST_KEY_TRANSFER and the scanned key id for
        // KEY_TRANSFER_READY and KEY_RECEIVED.
        Intrinsics.checkNotNullParameter(keyTransferStep, "step");
        ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).fetchPrivateKey(keyTransferStep.name(), str, new StepCallback(keyTransferStep, this), new JsonCallback() {
            @Override
            public void onError(JSONObject jSONObject) {
                Intrinsics.checkNotNullParameter(jSONObject, "error");
                KeyTransferListener keyTransferListener = KeyExchangePresenter.this.view;
                // Any error reply becomes a generic network error; the error JSON itself is
                // dropped.
                if (keyTransferListener != null) {
                    keyTransferListener.onNetworkError();
                }
            }
        });
    }

    @Override
    public String decryptKey(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "encrypted");
        Intrinsics.checkNotNullParameter(str2, "aesKey");
        // str2 is the symmetric key; KeyTransferPresenter passes the "k" value scanned from the QR
        // code.
        return ((CryptoService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).decryptTextSymmetric(str, str2);
    }

    /**
     * The stored key used for comparison is read from AppSettings.getPrivateKey.
     */
    @Override
    public String getPrivateKey() {
        return ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getPrivateKey();
    }

    public void subscribeReceiveKey(Function1<? super JSONObject, Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        SocketManager socketManager = SocketManager.INSTANCE;
        // Registers on the process-wide SocketManager singleton under the "receive_key" response
        // name; the action is called with the response JSON.
        socketManager.registerResponseHandler("receive_key", action);
    }

    @Override
    public void initKeyExchange() {
        // The reset runs only when a user email is stored; with none, this call does nothing. The
        // message store is closed before the session is cleared, and then the file cache is
        // cleared and flushed.
        if (((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getUserEmail() != null) {
            ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).close();
            ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).clearSession();
            ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).clearCache();
            ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).flush();
        }
    }

    @Override
    public void saveKey(String str) {
        Intrinsics.checkNotNullParameter(str, "key");
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setPrivateKey(str);
        // The event is posted after setPrivateKey, so any subscriber that reads AppSettings finds
        // the new key already stored.
        EventBus.getDefault().post(new OnSyncFinished());
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setPgpLocalKeyTimestamp(System.currentTimeMillis());
        KoinHolder.getChainSession(this).setActive(false);
    }
}
