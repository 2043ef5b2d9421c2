/*
 * Worker used when a passcode already exists. It encrypts the given hash as the new passcode,
 * marks the user unauthorized and calls back, carrying the login time and both encrypted tokens
 * across the change. Each value it restores is read before any write.
 */
package app.passcode.task;

import androidx.annotation.NonNull;
import org.koin.java.KoinJavaComponent;

import app.cache.impl.KeystoreCipher;
import app.di.KoinHolder;

import org.talnefen.messenger.app.App;

import kotlin.jvm.internal.Intrinsics;

public final class PasscodeUnlockThread extends Thread implements org.koin.core.KoinComponent {

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public void run() {
        // Backup previous passcode
        String prevPasscode = KoinHolder.getSecureState(this).getEncryptedPasscode();
        // Save using param (by service)
        KoinHolder.getSecureState(this).setServicePasscode(prevPasscode);

        // Backup previous login time
        String prevLoginTime = KoinHolder.getSecureState(this).getLastLoginTime();
        // Backup encrypted access token
        String encryptedToken = KoinHolder.getSecureState(this).getEncryptedToken();
        // Backup encrypted refresh token
        String encryptedRefreshToken = KoinHolder.getSecureState(this).getEncryptedRefreshToken();
        // All backups are taken before this point, so the login time and tokens restored later are
        // the ones present before the passcode changed.
        String cipherText = passStore.encrypt(App.COMPANION.getAppContext(), hash);

        // Save new encrypted passcode
        KoinHolder.getSecureState(this).setEncryptedPasscode(cipherText);
        App.isInForeground = false;
        App.isSecureViewShown = false;
        // Yes, we need to re-login
        KoinHolder.getSecureState(this).setAuthorized(false);
        // Save new encrypted passcode (by service)
        KoinHolder.getSecureState(this).setServicePasscode(cipherText);
        // Restore previous login time
        if (prevLoginTime != null) {
            KoinHolder.getSecureState(this).setLastLoginTime(prevLoginTime);
            KoinHolder.getSecureState(this).setLoginTimestamp(System.currentTimeMillis());
        }
        // Restore encrypted access token
        KoinHolder.getSecureState(this).setEncryptedToken(encryptedToken);
        // Restore encrypted refresh token
        KoinHolder.getSecureState(this).setEncryptedRefreshToken(encryptedRefreshToken);

        // The controller's callback starts a logout that keeps local data.
        callback.onSuccess();
    }

    public final String hash;
    public final KeystoreCipher passStore;
    public final UnlockCallback callback;

    public interface UnlockCallback {
        void onSuccess();
    }

    public PasscodeUnlockThread(@NonNull String mHash, @NonNull KeystoreCipher mPassStore, @NonNull UnlockCallback mCallback) {
        Intrinsics.checkNotNullParameter(mHash, "mHash");
        Intrinsics.checkNotNullParameter(mPassStore, "mPassStore");
        Intrinsics.checkNotNullParameter(mCallback, "mCallback");

        hash = mHash;
        passStore = mPassStore;
        callback = mCallback;
    }

}
