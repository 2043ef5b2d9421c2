/*
 * Receives a private key from another device. Building the presenter creates a
 * KeyExchangePresenter, requests a transfer and subscribes to "receive_key". When StepCallback
 * reports onStepReady, transferReady is set, and KeyTransferCallback then accepts one scanned
 * payload holding a peer key and its id. A "receive_key" message brings the encrypted key.
 * KeyReceiver decrypts it with the peer key and either saves and returns it (result 114,
 * PRIVATE_KEY extra) or rejects it (result 206). Both endings drop the sticky
 * KeyTransferRequestEvent and close the screen.
 */
package app.readqr.presenter;

import android.content.Intent;

import app.core.types.KeyTransferStep;
import app.events.keytransfer.KeyTransferRequestEvent;
import app.permission.MainThreadDispatcher;
import app.qr.ReadCallback;
import app.ui.SwipeBackActivity;
import app.ui.contract.ResourceProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;
import org.talnefen.messenger.activity.readqr.ReadQRView;
import org.json.JSONObject;

public final class KeyTransferPresenter extends ScannerPresenter implements KeyTransferListener {
    public final KeyExchangeModel model;
    public String privateKey;
    /**
     * The "k" value from the scanned payload, used as the decryption key.
     */
    public String peerKey;
    /**
     * The "i" value from the scanned payload, sent with KEY_TRANSFER_READY and later with
     * KEY_RECEIVED.
     */
    public String peerKeyId;
    /**
     * Written by onStepReady from a network callback and read by the decode callback; volatile
     * makes the write visible to the reading thread.
     */
    public volatile boolean transferReady;
    /**
     * Stays set once a payload parses, so each presenter accepts only one payload.
     */
    public boolean transferHandled;
    public MvpView view;
    public ReadCallback readCallback;

    public final class KeyReceiver extends Lambda<Unit> implements Function1<JSONObject, Unit> {
        public KeyReceiver() {
            super(1);
        }

        @Override
        public Unit invoke(JSONObject jSONObject) {
            JSONObject jSONObject2 = jSONObject;
            Intrinsics.checkNotNullParameter(jSONObject2, "it");
            String optString = jSONObject2.optString("encrypted_key");
            if (optString == null) {
                KeyTransferPresenter.this.showCryptError();
            } else {
                KeyTransferPresenter keyTransferPresenter = KeyTransferPresenter.this;
                String str = keyTransferPresenter.peerKey;
                if (str == null) {
                    KeyTransferPresenter.this.showCryptError();
                } else {
                    String decryptKey = keyTransferPresenter.model.decryptKey(optString, str);
                    // A decryption result of null, the text "null" or an empty string counts as
                    // failure and ends the screen with result 206.
                    if (decryptKey == null || Intrinsics.areEqual(decryptKey, "null") || Intrinsics.areEqual(decryptKey, "")) {
                        KeyTransferPresenter.this.showCryptError();
                    } else {
                        KeyTransferPresenter keyTransferPresenter2 = KeyTransferPresenter.this;
                        keyTransferPresenter2.privateKey = decryptKey;
                        // A key equal to the stored one is saved again without a reset. A
                        // different key first clears the session, message store and file cache,
                        // plus the image caches when a view exists.
                        if (Intrinsics.areEqual(decryptKey, keyTransferPresenter2.model.getPrivateKey())) {
                            KeyTransferPresenter.this.finishWithKey();
                        } else {
                            KeyTransferPresenter.this.model.initKeyExchange();
                            if (KeyTransferPresenter.this.view != null) {
                                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();
                            }
                            KeyTransferPresenter.this.finishWithKey();
                        }
                    }
                }
            }
            return Unit.INSTANCE;
        }
    }

    public KeyTransferPresenter(MvpView mvpView) {
        super(mvpView);
        this.view = mvpView;
        KeyExchangePresenter keyExchangePresenter = new KeyExchangePresenter(this, this);
        this.model = keyExchangePresenter;
        // A transfer is requested, with no key id yet, as soon as the presenter is built;
        // requestKeyTransfer sends the same request again.
        keyExchangePresenter.sendKeyStep(KeyTransferStep.REQUEST_KEY_TRANSFER, null);
        keyExchangePresenter.subscribeReceiveKey(new KeyReceiver());
    }

    /**
     * Ends the screen with result 206 and the localized "readQRCryptError" text under
     * RESULT_MESSAGE; with no view the message is null.
     */
    public final void showCryptError() {
        MvpView mvpView = this.view;
        String str = null;
        if (mvpView != null) {
            str = ((SwipeBackActivity) mvpView).getLocalizedString("readQRCryptError");
        }
        Intent intent = new Intent();
        intent.putExtra("RESULT_MESSAGE", str);
        // Removing the sticky event stops it from being delivered to subscribers that register
        // later.
        KeyTransferRequestEvent keyTransferRequestEvent = EventBus.getDefault().getStickyEvent(KeyTransferRequestEvent.class);
        if (keyTransferRequestEvent != null) {
            EventBus.getDefault().removeStickyEvent(keyTransferRequestEvent);
        }
        MvpView mvpView2 = this.view;
        if (mvpView2 != null) {
            ((ReadQRView) mvpView2).setResult(206, intent);
        }
        MvpView mvpView3 = this.view;
        if (mvpView3 != null) {
            ReadQRView readQRView = (ReadQRView) mvpView3;
            readQRView.finish();
            readQRView.applyExitTransition();
        }
    }

    /**
     * Saves the key through the model, reports KEY_RECEIVED with the scanned id, then returns
     * result 114 with the key under PRIVATE_KEY and closes the screen.
     */
    public final void finishWithKey() {
        KeyExchangeModel keyExchangeModel = this.model;
        if (keyExchangeModel != null) {
            keyExchangeModel.saveKey(this.privateKey);
        }
        KeyExchangeModel keyExchangeModel2 = this.model;
        if (keyExchangeModel2 != null) {
            keyExchangeModel2.sendKeyStep(KeyTransferStep.KEY_RECEIVED, this.peerKeyId);
        }
        KeyTransferRequestEvent keyTransferRequestEvent = EventBus.getDefault().getStickyEvent(KeyTransferRequestEvent.class);
        if (keyTransferRequestEvent != null) {
            EventBus.getDefault().removeStickyEvent(keyTransferRequestEvent);
        }
        Intent intent = new Intent();
        intent.putExtra("PRIVATE_KEY", this.privateKey);
        MvpView mvpView = this.view;
        if (mvpView != null) {
            ((ReadQRView) mvpView).setResult(114, intent);
        }
        MvpView mvpView2 = this.view;
        if (mvpView2 != null) {
            ReadQRView readQRView = (ReadQRView) mvpView2;
            readQRView.finish();
            readQRView.applyExitTransition();
        }
    }

    @Override
    public ResourceProvider getResourceProvider() {
        return this.model;
    }

    @Override
    public ReadCallback createReadCallback() {
        // Created once and reused, so each startScanning call attaches the same callback.
        if (this.readCallback == null) {
            this.readCallback = new KeyTransferCallback(this);
        }
        ReadCallback readCallback = this.readCallback;
        Intrinsics.checkNotNull(readCallback);
        return readCallback;
    }

    @Override
    public MvpView getMvpView() {
        return this.view;
    }

    @Override
    public void postOnMainThread() {
        // Posts a no-op, so when onStart routes here this screen stays open, whereas
        // ReadQRPresenter closes.
        if (this.view != null) {
            MainThreadDispatcher.INSTANCE.post(EmptyTask.INSTANCE);
        }
    }

    @Override
    public void requestKeyTransfer() {
        KeyExchangeModel keyExchangeModel = this.model;
        if (keyExchangeModel != null) {
            keyExchangeModel.sendKeyStep(KeyTransferStep.REQUEST_KEY_TRANSFER, null);
        }
    }

    @Override
    public void onNetworkError() {
        MvpView mvpView = this.view;
        // The toast goes through runOnUiThread so it is shown on the main thread, whichever thread
        // reports the error.
        if (mvpView != null) {
            ((ReadQRView) mvpView).runOnUiThread(new NetworkErrorTask(this));
        }
    }

    @Override
    public void onStepComplete() {
    }

    @Override
    public void onStepConfirmed() {
    }

    /**
     * Unlocks scanning: KeyTransferCallback ignores payloads until this has run.
     */
    @Override
    public void onStepReady() {
        this.transferReady = true;
    }

    @Override
    public int getCancelResultCode() {
        return 115;
    }
}
