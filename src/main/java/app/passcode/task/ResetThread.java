/*
 * Worker that hides the secure view, copies the stored encrypted passcode into the service slot,
 * marks the user unauthorized and then calls onDone on the same thread. Unlike the other passcode
 * workers, it writes no new passcode.
 */
package app.passcode.task;

import androidx.annotation.NonNull;
import org.koin.java.KoinJavaComponent;

import app.di.KoinHolder;

import org.talnefen.messenger.app.App;

import kotlin.jvm.internal.Intrinsics;

public final class ResetThread extends Thread implements org.koin.core.KoinComponent {

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public void run() {
        App.isInForeground = false;
        App.isSecureViewShown = false;
        // Backup previous passcode
        String prevPasscode = KoinHolder.getSecureState(this).getEncryptedPasscode();
        // Save using param (by service)
        KoinHolder.getSecureState(this).setServicePasscode(prevPasscode);

        // Yes, we need to re-login
        KoinHolder.getSecureState(this).setAuthorized(false);

        KoinHolder.getSecureState(this).getEncryptedToken();
        KoinHolder.getSecureState(this).getEncryptedRefreshToken();
        KoinHolder.getSecureState(this).getLastLoginTime();
        // onDone runs on this worker thread, not the caller's.
        callback.onDone();
    }

    public final ResetCallback callback;

    public interface ResetCallback {
        void onDone();
    }

    public ResetThread(@NonNull ResetCallback mCallback) {
        Intrinsics.checkNotNullParameter(mCallback, "mCallback");

        callback = mCallback;
    }

}
