/*
 * Decode callback for ReadQRPresenter that passes only the first scanned text to the model's
 * saveKey.
 */
package app.readqr.presenter;

import app.qr.ReadCallback;

import kotlin.jvm.internal.Intrinsics;

public final class KeyScanCallback implements ReadCallback {
    public final ReadQRPresenter owner;

    public KeyScanCallback(ReadQRPresenter readQRPresenter) {
        this.owner = readQRPresenter;
    }

    @Override
    public final void onQrRead(String str) {
        ReadQRPresenter readQRPresenter = this.owner;
        Intrinsics.checkNotNullParameter(readQRPresenter, "this$0");
        // The scanner runs in continuous mode and can report the same code many times. resultSent
        // turns every later read into a no-op, and nothing here clears it.
        if (!readQRPresenter.resultSent) {
            readQRPresenter.resultSent = true;
            PermissionView permissionView = readQRPresenter.model;
            if (permissionView != null) {
                permissionView.saveKey(str);
            }
        }
    }
}
