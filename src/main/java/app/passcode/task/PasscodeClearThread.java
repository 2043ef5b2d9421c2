/*
 * Worker used by changePasscode when no passcode exists. It stores the encrypted form of the given
 * hash as the passcode, hides the secure view, copies the stored passcode into the service slot
 * and then calls back on this thread.
 */
package app.passcode.task;

import androidx.annotation.NonNull;
import org.koin.java.KoinJavaComponent;
import androidx.annotation.Nullable;

import app.cache.impl.KeystoreCipher;
import app.di.KoinHolder;

import org.talnefen.messenger.app.App;

import kotlin.jvm.internal.Intrinsics;

public final class PasscodeClearThread extends Thread implements org.koin.core.KoinComponent {

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public void run() {
        // With a null cipher nothing is encrypted, and the service slot below receives whatever
        // passcode was already stored, possibly null.
        if (passStore != null) {
            String cipherText = passStore.encrypt(App.COMPANION.getAppContext(), hash);
            // Save new encrypted passcode
            KoinHolder.getSecureState(this).setEncryptedPasscode(cipherText);
        }
        App.isInForeground = false;
        App.isSecureViewShown = false;
        // Backup previous passcode
        String prevPasscode = KoinHolder.getSecureState(this).getEncryptedPasscode();
        // Save using param (by service)
        KoinHolder.getSecureState(this).setServicePasscode(prevPasscode);

        KoinHolder.getSecureState(this).getEncryptedToken();
        KoinHolder.getSecureState(this).getEncryptedRefreshToken();
        KoinHolder.getSecureState(this).getLastLoginTime();

        // Runs on this worker thread; the controller's callback resets timing fields and starts a
        // logout that drops all data.
        callback.onClear();
    }

    public final String hash;
    public final KeystoreCipher passStore;
    public final ClearCallback callback;

    public interface ClearCallback {
        void onClear();
    }

    public PasscodeClearThread(String mHash, @Nullable KeystoreCipher passStore, @NonNull ClearCallback mCallback) {
        Intrinsics.checkNotNullParameter(mHash, "mHash");
        Intrinsics.checkNotNullParameter(mCallback, "mCallback");

        hash = mHash;
        this.passStore = passStore;
        callback = mCallback;
    }

}
