/*
 * Decode callback for KeyTransferPresenter. Once the transfer is ready, it parses the scanned
 * JSON, keeps the peer key and its id, and reports KEY_TRANSFER_READY with that id.
 */
package app.readqr.presenter;

import app.core.types.KeyTransferStep;
import app.qr.ReadCallback;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyTransferCallback implements ReadCallback {
    public final KeyTransferPresenter owner;

    public KeyTransferCallback(KeyTransferPresenter keyTransferPresenter) {
        this.owner = keyTransferPresenter;
    }

    @Override
    public final void onQrRead(String str) {
        KeyTransferPresenter keyTransferPresenter = this.owner;
        Intrinsics.checkNotNullParameter(keyTransferPresenter, "this$0");
        // Scans that arrive before transferReady becomes true are ignored, not queued, so the code
        // has to be scanned again after that.
        if (!keyTransferPresenter.transferHandled && keyTransferPresenter.transferReady) {
            // The flag is set before parsing; a payload that is not valid JSON clears it again
            // so a later scan can be handled.
            keyTransferPresenter.transferHandled = true;
            try {
                JSONObject jSONObject = new JSONObject(str);
                // optString returns an empty string for a missing field, so a payload such as
                // {"i":"7"} stores "" as peerKey instead of failing.
                keyTransferPresenter.peerKey = jSONObject.optString("k");
                String optString = jSONObject.optString("i");
                keyTransferPresenter.peerKeyId = optString;
                KeyExchangeModel keyExchangeModel = keyTransferPresenter.model;
                if (keyExchangeModel != null) {
                    keyExchangeModel.sendKeyStep(KeyTransferStep.KEY_TRANSFER_READY, optString);
                }
            } catch (JSONException unused) {
                keyTransferPresenter.transferHandled = false;
            }
        }
    }
}
