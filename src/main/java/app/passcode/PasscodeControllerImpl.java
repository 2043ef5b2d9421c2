/*
 * Drives passcode changes and logins by starting worker threads and chaining each one into a
 * logout run. changePasscode picks a PasscodeClearThread when no encrypted passcode is stored and
 * a PasscodeUnlockThread otherwise, and login uses a PasscodeLoginThread. Each worker's callback
 * ends in startLogout, which runs a LogoutThread whose LogoutHandler finally invokes onComplete.
 * State lives in the secure-state and session-value objects looked up through KoinHolder, and one
 * hasher and one KeystoreCipher are shared by every instance. The public calls return before the
 * threads finish, so callers must wait for onComplete.
 */
package app.passcode;

import app.cache.impl.Hasher;
import org.koin.java.KoinJavaComponent;
import app.cache.impl.KeystoreCipher;
import app.passcode.task.LogoutThread;
import app.passcode.task.PasscodeClearThread;
import app.passcode.task.PasscodeLoginThread;
import app.passcode.task.PasscodeUnlockThread;

import app.di.KoinHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.talnefen.messenger.app.App;

import kotlin.jvm.internal.Intrinsics;

public final class PasscodeControllerImpl implements PasscodeController, org.koin.core.KoinComponent {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared by all instances and created once when the class loads; changePasscode and login both
     * hash with hasher and hand passStore to the worker threads.
     */
    public static final Hasher hasher;
    public static final KeystoreCipher passStore;

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    static {
        hasher = new Hasher();
        passStore = new KeystoreCipher();
    }

    @Override
    public boolean isPasscodeEnabled() {
        return KoinHolder.getSecureState(this).isPasscodeEnabled();
    }

    @Override
    public void reset() {
        // Clear passcode
        KoinHolder.getSecureState(this).clearPasscode();
        KoinHolder.getSecureState(this).clearPasscode();
        // Clear encrypted token
        KoinHolder.getSecureState(this).clearEncryptedToken();
        // Reset secretKey
        KoinHolder.getSessionValues(this).resetSecretKey();
        // Unlike preserveAndReset, this does not write back the enabled or biometric flags after
        // clearing.
        KoinHolder.getSessionValues(this).setUserId(null);
    }

    @Override
    public boolean canUnlock() {
        // Unlocking needs all four: the ticket update time in secure state equals the session's, a
        // passcode and a token are saved, and no lockout is active. For example, a stored time of
        // 500 against a session time of 600 gives false even with both saved.
        return (KoinHolder.getSecureState(this).getTicketUpdateTime() == KoinHolder.getSessionValues(this).getTicketUpdateTime()) && KoinHolder.getSecureState(this).isPasscodeSaved() && KoinHolder.getSecureState(this).isTokenSaved() && !KoinHolder.getSecureState(this).isLockedOut();
    }

    @Override
    public void changePasscode(boolean useBiometric, Function0<Unit> onComplete) {
        Intrinsics.checkNotNullParameter(onComplete, "onComplete");

        // The same literal is hashed on every call, so the stored passcode is the encrypted hash
        // of that fixed value; useBiometric is not read in this method.
        String defaultPasscode = hasher.hash("1111");

        // A null encrypted passcode sends the call down the clear path, which stores one and then
        // drops all local data through startLogout with dropAll true; otherwise the unlock path
        // keeps the data (dropAll false).
        if (KoinHolder.getSecureState(this).getEncryptedPasscode() == null) {
            new PasscodeClearThread(defaultPasscode, passStore, new PasscodeClearThread.ClearCallback() {
                @Override
                public void onClear() {
                    // Reset logged-out (starting) time
                    KoinHolder.getSecureState(PasscodeControllerImpl.this).setLoggedOutTime(0L);
                    // Reset logout-event time
                    KoinHolder.getSecureState(PasscodeControllerImpl.this).setLogoutEventTime(0L);
                    startLogout(PasscodeControllerImpl.this, true, onComplete);
                    // This runs right after the logout thread is started, not after it finishes,
                    // so the passcode is marked disabled while that thread may still be running.
                    KoinHolder.getSecureState(PasscodeControllerImpl.this).setPasscodeEnabled(false);
                }
            }).start();
        } else {
            new PasscodeUnlockThread(defaultPasscode, passStore, new PasscodeUnlockThread.UnlockCallback() {
                @Override
                public void onSuccess() {
                    startLogout(PasscodeControllerImpl.this, false, onComplete);
                }
            }).start();
        }
        // Set on the calling thread immediately, before either worker thread has done anything.
        App.isEventSubscribed = true;
    }

    @Override
    public void login(boolean useBiometric, Function0<Unit> onComplete) {
        Intrinsics.checkNotNullParameter(onComplete, "onComplete");

        String defaultPasscode = hasher.hash("1111");

        new PasscodeLoginThread(defaultPasscode, passStore, new PasscodeLoginThread.LoginCallback() {
            @Override
            public void onSuccess() {
                // Reset logged-out (starting) time
                KoinHolder.getSecureState(PasscodeControllerImpl.this).setLoggedOutTime(0L);
                // Reset logout-event time
                KoinHolder.getSecureState(PasscodeControllerImpl.this).setLogoutEventTime(0L);
                // Here the biometric flag is passed on as dropAll, so a login with useBiometric
                // true wipes the database, files and repositories in LogoutThread.
                startLogout(PasscodeControllerImpl.this, useBiometric, onComplete);
            }
        }).start();
    }

    @Override
    public void setPasscodeEnabled(boolean enabled) {
        KoinHolder.getSecureState(this).setPasscodeEnabled(enabled);
    }

    /**
     * Static so the anonymous callbacks can pass the outer instance; it only starts the thread and
     * does not wait for it.
     */
    public static final void startLogout(PasscodeControllerImpl controller, boolean dropAll, Function0<Unit> onComplete) {
        LogoutThread logoutThread = new LogoutThread(new LogoutHandler(controller, onComplete, dropAll));
        logoutThread.start();
    }

    @Override
    public void preserveAndReset() {
        // The flags are read first and written back after the clears, so the lock and biometric
        // choices survive whatever clearPasscode and clearEncryptedToken do to them, while the
        // credentials themselves are gone.
        boolean wasPasscodeEnabled = KoinHolder.getSecureState(this).isPasscodeEnabled();
        boolean shouldUseFaceId = KoinHolder.getSecureState(this).isFaceIdEnabled();
        boolean shouldUseFingerprint = KoinHolder.getSecureState(this).isFingerprintEnabled();

        KoinHolder.getSecureState(this).clearPasscode();
        KoinHolder.getSecureState(this).clearEncryptedToken();

        KoinHolder.getSecureState(this).setPasscodeEnabled(wasPasscodeEnabled);
        KoinHolder.getSecureState(this).setFaceIdEnabled(shouldUseFaceId);
        KoinHolder.getSecureState(this).setFingerprintEnabled(shouldUseFingerprint);
        KoinHolder.getSessionValues(this).resetSecretKey();
        KoinHolder.getSessionValues(this).setUserId(null);
    }

}
