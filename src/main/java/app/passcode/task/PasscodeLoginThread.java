/*
 * Worker that replaces the stored passcode with a fresh encryption of the given hash while keeping
 * the enabled and biometric flags, then marks the user unauthorized and calls back. It first backs
 * up the old passcode, the login time and the flags. It may then clear the passcode and its
 * settings before writing the new values and restoring the backups.
 */
package app.passcode.task;

import androidx.annotation.NonNull;
import org.koin.java.KoinJavaComponent;

import app.cache.impl.KeystoreCipher;
import app.di.KoinHolder;

import org.talnefen.messenger.app.App;

import kotlin.jvm.internal.Intrinsics;

public final class PasscodeLoginThread extends Thread implements org.koin.core.KoinComponent {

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
        // Encryption happens before any clearing, so if it throws, secure state has changed only
        // by the service-passcode write above.
        String cipherText = passStore.encrypt(App.COMPANION.getAppContext(), hash);
        // Backup previous passcode settings
        boolean wasPasscodeEnabled = KoinHolder.getSecureState(this).isPasscodeEnabled();
        boolean shouldUseFaceId = KoinHolder.getSecureState(this).isFaceIdEnabled();
        boolean shouldUseFingerprint = KoinHolder.getSecureState(this).isFingerprintEnabled();

        // Clearing happens only when a passcode is stored and the session holds no secret key;
        // with a key present, the old settings stay and are simply overwritten below.
        if (KoinHolder.getSecureState(this).getEncryptedPasscode() != null && !KoinHolder.getSessionValues(this).hasSecretKey()) {
            // Clear active passcode and its settings
            KoinHolder.getSecureState(this).clearPasscode();
            KoinHolder.getSecureState(this).clearPasscodeSettings();
        }

        // Save new encrypted passcode
        KoinHolder.getSecureState(this).setEncryptedPasscode(cipherText);
        // Restore previous passcode settings
        KoinHolder.getSecureState(this).setPasscodeEnabled(wasPasscodeEnabled);
        KoinHolder.getSecureState(this).setFaceIdEnabled(shouldUseFaceId);
        KoinHolder.getSecureState(this).setFingerprintEnabled(shouldUseFingerprint);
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
        KoinHolder.getSecureState(this).getEncryptedToken();
        KoinHolder.getSecureState(this).getEncryptedRefreshToken();

        // Called on this worker thread; the controller's callback resets the timing fields and
        // starts the logout from here.
        callback.onSuccess();
    }

    public final String hash;
    public final KeystoreCipher passStore;
    public final LoginCallback callback;

    public interface LoginCallback {
        void onSuccess();
    }

    public PasscodeLoginThread(@NonNull String mHash, @NonNull KeystoreCipher mPassStore, @NonNull LoginCallback mCallback) {
        Intrinsics.checkNotNullParameter(mHash, "mHash");
        Intrinsics.checkNotNullParameter(mPassStore, "mPassStore");
        Intrinsics.checkNotNullParameter(mCallback, "mCallback");

        hash = mHash;
        passStore = mPassStore;
        callback = mCallback;
    }

}
