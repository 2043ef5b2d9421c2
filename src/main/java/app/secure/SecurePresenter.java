/*
 * Drives a PIN screen. setRetryCount collects digits, and once the view's length is reached it
 * hashes the entry and either checks it against the stored, cipher-wrapped hash or runs it through
 * a two-step choose-and-confirm flow. A confirmed new PIN goes to one of three passcode threads,
 * whose callbacks post follow-up tasks to the UI thread. The miss count is stored through
 * pinPresenter so it survives onResume, and the third miss starts a 30-second lock whose start
 * time is saved so it can resume. onResume sets the screen state and isFirstEntry, so it must run
 * before digits arrive.
 */
package app.secure;

import android.app.Activity;
import kotlin.text.StringsKt;
import android.os.CountDownTimer;

import app.cache.impl.Hasher;
import app.cache.impl.KeystoreCipher;
import app.passcode.task.PasscodeClearThread;
import app.passcode.task.PasscodeLoginThread;
import app.passcode.task.PasscodeUnlockThread;
import app.settings.prefs.SharedPreferenceService;
import app.ticket.list.state.DraftTicketController;
import app.ui.BaseView;
import app.ui.contract.ResourceProvider;
import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import de.hdodenhof.circleimageview.CircleImageView;

import org.talnefen.messenger.activity.secure.SecureView.PinState;
import org.talnefen.messenger.app.App;
import org.talnefen.messenger.events.MyFirebaseMessagingService;

import org.koin.java.KoinJavaComponent;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public class SecurePresenter extends BaseView implements BiometricView, KoinComponent {
    /**
     * Lock countdown. Any running one is cancelled before onResume or startBlockTimer replaces it,
     * so two timers do not update the status at once.
     */
    public CountDownTimer mBlockPassCounter;
    /**
     * Hash of the first entry in the new-PIN flow; a second entry is accepted only if its hash
     * equals this. While this is empty, a full entry outside the first-entry step goes to
     * checkPin.
     */
    public String firstPinCode;
    /**
     * Set when the old PIN is accepted in the restoration state. It then routes the confirmed new
     * PIN to PasscodeLoginThread and makes completeUnlock load the avatar instead of unlocking.
     */
    public boolean isDataRestore;
    /**
     * True while the next full entry is the first of the new-PIN pair. onResume, a mismatch and
     * some checkPin outcomes set it back to true.
     */
    public boolean isFirstEntry;
    /**
     * Decrypts the stored PIN hash in checkPin and is handed to the threads that save a confirmed
     * new PIN.
     */
    public final KeystoreCipher legacyHasher;
    public final Hasher pinHasher;
    /**
     * Backs the avatar, history and cache calls. Its history limit holds the persisted miss count,
     * which onResume reads and checkPin writes.
     */
    public final ProfileView pinPresenter;
    /**
     * Misses since the last correct PIN or lockout; it goes back to 0 once it reaches 3.
     */
    public int wrongAttempts;
    public final SecureScreenView view;
    public final StringBuilder pinBuffer = new StringBuilder();

    public SecurePresenter(SecureScreenView mvpView) {
        Intrinsics.checkNotNullParameter(mvpView, "mvpView");
        Intrinsics.checkNotNullExpressionValue(SecurePresenter.class.getSimpleName(), "SecurePresenter::class.java.simpleName");
        this.pinPresenter = new ProfilePresenter();
        this.pinHasher = new Hasher();
        this.firstPinCode = "";
        this.isFirstEntry = true;
        this.view = mvpView;
        this.legacyHasher = new KeystoreCipher();
    }

    /**
     * Final step after a verified PIN. Unless a PIN reset is required or a data restore is under
     * way, it calls fetchToken, rewrites the stored user id and tells the view it is unlocked.
     * Otherwise it loads the avatar with a ProfileAvatarCallback. Both paths clear
     * App.isInForeground.
     */
    public static final void completeUnlock(SecurePresenter presenter) {
        if (!((SharedPreferenceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null)).isPinResetRequired() && !presenter.isDataRestore) {
            MyFirebaseMessagingService.fetchToken();
            KoinHolder.getAppSettings(presenter).setUserId(KoinHolder.getAppSettings(presenter).getUserId());
            presenter.view.onUnlocked();
        } else {
            presenter.pinPresenter.loadAvatar(new ProfileAvatarCallback(presenter));
        }
        App.isInForeground = false;
    }

    @Override // app.secure.BiometricView
    public void loadAvatar(CircleImageView imgView) {
        Intrinsics.checkNotNullParameter(imgView, "imgView");
        this.pinPresenter.showAvatar(imgView);
    }

    @Override // app.ui.BaseView
    public ResourceProvider getResourceProvider() {
        return this.pinPresenter;
    }

    @Override // app.secure.BiometricView
    public void showHistory() {
        this.pinPresenter.showHistory();
        this.view.dismiss();
    }

    /**
     * Takes one digit per call, appends it, and refreshes the dots and the clear button. Once the
     * buffer holds view.getRetryCount() digits, the entry is processed. Example with a length of
     * 4: after 1, 2 and 3 nothing happens; the fourth digit hashes 1234 and picks a branch below.
     */
    @Override // app.secure.BiometricView
    public void setRetryCount(int param) {
        PinState newCode = PinState.NEW_CODE;
        PinState confirm = PinState.CONFIRM_CODE;
        this.pinBuffer.append(param);
        updatePinDots();
        updateClearButton();
        if (this.pinBuffer.length() == this.view.getRetryCount()) {
            // In the restoration state the entry is the old PIN, so it skips the pairing logic and
            // goes straight to checkPin.
            if (this.view.getState() == PinState.DATA_RESTORATION_ENTRY) {
                Hasher hasher = this.pinHasher;
                String sb = this.pinBuffer.toString();
                Intrinsics.checkNotNullExpressionValue(sb, "mPinCodeStringBuilder.toString()");
                checkPin(hasher.hash(sb));
                return;
            }
            this.view.setLoading(false);
            Hasher hasher2 = this.pinHasher;
            String sb2 = this.pinBuffer.toString();
            Intrinsics.checkNotNullExpressionValue(sb2, "mPinCodeStringBuilder.toString()");
            String hashed = hasher2.hash(sb2);
            // First half of the pair: keep the hash, switch to CONFIRM_CODE and empty the buffer
            // for the second entry.
            if (this.isFirstEntry) {
                this.isFirstEntry = false;
                this.view.setState(confirm);
                this.view.setButtonEnabled(false);
                this.firstPinCode = hashed;
                StringsKt.clear(this.pinBuffer);
                updatePinDots();
                this.view.setLoading(true);
            } else if (this.firstPinCode.length() > 0 && !Intrinsics.areEqual(this.firstPinCode, hashed)) {
                this.view.showMessage(translate("codesNotMatch"));
                this.isFirstEntry = true;
                this.view.setState(newCode);
                StringsKt.clear(this.pinBuffer);
                updatePinDots();
                this.view.setLoading(true);
            } else if (this.firstPinCode.length() > 0 && Intrinsics.areEqual(this.firstPinCode, hashed)) {
                this.view.showError();
                if (KoinHolder.getAppSettings(this).isPinSetupRequired()) {
                    new PasscodeUnlockThread(hashed, this.legacyHasher, new PinVerifiedCallback(this)).start();
                } else if (this.isDataRestore) {
                    new PasscodeLoginThread(hashed, this.legacyHasher, new PinBlockedCallback(this)).start();
                } else {
                    new PasscodeClearThread(hashed, this.legacyHasher, new PinSuccessCallback(this)).start();
                }
            } else {
                // There is no pending first hash and this is not a first entry, so the entry is
                // checked against the stored PIN.
                checkPin(hashed);
            }
        } else if (this.pinBuffer.length() > this.view.getRetryCount()) {
            // The shortened sequence is computed but not stored; the buffer keeps its length.
            CharSequence pinChars = this.pinBuffer;
            Intrinsics.checkNotNullParameter(pinChars, "$this$dropLast");
            int keepCount = pinChars.length() - 1;
            if (keepCount < 0) {
                keepCount = 0;
            }
            if (keepCount < 0) {
                throw new IllegalArgumentException("Requested character count " + keepCount + " is less than zero.");
            }
            int length = pinChars.length();
            pinChars.subSequence(0, keepCount > length ? length : keepCount);
        }
    }

    @Override // app.secure.BiometricView
    public void showDialog() {
        // Zeroes the stored history limit, which onResume reads back as wrongAttempts.
        this.pinPresenter.setHistoryLimit(0);
    }

    @Override // app.secure.BiometricView
    public void setLastSync(long syncTime) {
        this.pinPresenter.setLastSync(syncTime);
    }

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override // app.secure.BiometricView
    public void clearCache() {
        this.pinPresenter.clearCache();
    }

    /**
     * Picks the screen state in a fixed priority: PIN setup required, then a restoring session,
     * then a missing or reset-required PIN, else plain entry. It then empties the buffer and
     * reloads the miss count. If a lockout started less than 30 seconds ago, it restarts the timer
     * for the time left.
     */
    @Override
    public void onResume() {
        PinState newCode = PinState.NEW_CODE;
        if (KoinHolder.getAppSettings(this).isPinSetupRequired()) {
            this.view.setState(newCode);
            this.isFirstEntry = true;
        } else if (KoinHolder.getSessionManager(this).isRestoring()) {
            this.view.setState(PinState.DATA_RESTORATION_ENTRY);
            this.isFirstEntry = false;
        } else if (((SharedPreferenceService) getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null)).isPinMissing() || ((SharedPreferenceService) getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null)).isPinResetRequired()) {
            this.pinPresenter.clearHistory();
            DraftTicketController.INSTANCE.clearAll();
            this.view.setState(newCode);
            this.isFirstEntry = true;
        } else {
            this.view.setState(PinState.ENTRY);
            this.isFirstEntry = false;
        }
        updateClearButton();
        StringsKt.clear(this.pinBuffer);
        updatePinDots();
        // Reload the count so misses made before the screen was left still count toward the third.
        this.wrongAttempts = this.pinPresenter.getHistoryLimit();
        this.view.setMessageRes(this.wrongAttempts);
        if (this.mBlockPassCounter != null) {
            CountDownTimer countDownTimer = this.mBlockPassCounter;
            if (countDownTimer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBlockPassCounter");
                throw null;
            }
            countDownTimer.cancel();
        }
        long blockStartMillis = ((SharedPreferenceService) getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null)).getBlockTime();
        // Example: a lock started 12000 ms ago gives 30000 - 12000 = 18000, so the timer resumes
        // at 18 s. One started 45 s ago gives a negative delta and no lock.
        long delta = 30000 - (System.currentTimeMillis() - blockStartMillis);
        // Zero means no lock was recorded. A delta of 30000 or more means the saved time is not
        // earlier than the current clock, and that case is skipped too.
        if (blockStartMillis != 0L && delta > 0L && delta < 30000L) {
            startBlockTimer(delta);
        }
    }

    @Override
    public void setCriticalFailure(boolean isCritical) {
    }

    /**
     * Compares an entry hash with the stored hash once legacyHasher has decrypted it. A match
     * either opens the new-PIN flow (in the restoration state) or calls showError and runs
     * PasscodeClearThread. A miss counts toward the three-strike rule.
     */
    public final void checkPin(String hash) {
        PinState newCode = PinState.NEW_CODE;
        PinState dataRestorationState = PinState.DATA_RESTORATION_ENTRY;
        KeystoreCipher keystoreCipher = this.legacyHasher;
        String storedPass = ((SharedPreferenceService) getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null)).sharedGetPass();
        Intrinsics.checkNotNullExpressionValue(storedPass, "get<SharedPreferenceService>().sharedGetPass()");
        String pass = keystoreCipher.decrypt(storedPass);
        if (Intrinsics.areEqual(pass, hash)) {
            // A right PIN starts the wrong-attempt count anew.
            showDialog();
            // The old PIN was accepted during restoration. The screen asks for a new PIN and sets
            // isDataRestore, so its confirmation goes to PasscodeLoginThread unless PIN setup is
            // required.
            if (this.view.getState() == dataRestorationState) {
                this.view.setState(newCode);
                StringsKt.clear(this.pinBuffer);
                updatePinDots();
                this.isFirstEntry = true;
                this.isDataRestore = true;
                return;
            }
            this.view.showError();
            // Unlike the confirm branch in setRetryCount, this thread gets no cipher. Its callback
            // posts OpenEntryTask to the UI thread.
            new PasscodeClearThread(hash, null, new PasscodeClearThread.ClearCallback() { // from class: app.secure.SecurePresenter.1
                @Override // app.passcode.task.PasscodeClearThread.ClearCallback
                public void onClear() {
                    Activity activity = SecurePresenter.this.view.getActivity();
                    SecurePresenter securePresenter = SecurePresenter.this;
                    activity.runOnUiThread(new OpenEntryTask(securePresenter));
                }
            }).start();
            return;
        }
        this.wrongAttempts++;
        // Third miss. In the restoration state there is no lockout: history and drafts are wiped
        // and a new PIN is requested. Otherwise the lock time is saved and a 30 s timer starts.
        // Example: a count of 2 carried over from onResume plus one miss reaches 3.
        if (this.wrongAttempts == 3) {
            if (this.view.getState() == dataRestorationState) {
                this.pinPresenter.clearHistory();
                DraftTicketController.INSTANCE.clearAll();
                this.view.hideKeyboard3();
                this.view.setState(newCode);
                this.isFirstEntry = true;
            } else {
                this.view.setProgress(this.wrongAttempts, 30);
                // Saving the start time lets onResume work out the remaining lock after the screen
                // comes back.
                long currentTimeMs = System.currentTimeMillis();
                ((SharedPreferenceService) getKoin().get(Reflection.getOrCreateKotlinClass(SharedPreferenceService.class), null, null)).setBlockTime(currentTimeMs);
                this.view.setMessageRes(this.wrongAttempts);
                startBlockTimer(30000L);
            }
            // Both outcomes restart the count, so the next lockout again needs three misses.
            this.wrongAttempts = 0;
        } else {
            this.view.setMessageRes(this.wrongAttempts);
            this.view.setLoading(true);
        }
        // Persist the count (0 after a third miss) so onResume can reload it.
        this.pinPresenter.setHistoryLimit(this.wrongAttempts);
        StringsKt.clear(this.pinBuffer);
        updatePinDots();
        updateClearButton();
    }

    /**
     * Cancels any running countdown, puts the view in BLOCK and starts a countdown of blockTime ms
     * that ticks every second.
     */
    public final void startBlockTimer(long blockTime) {
        if (this.mBlockPassCounter != null) {
            CountDownTimer countDownTimer = this.mBlockPassCounter;
            if (countDownTimer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBlockPassCounter");
                throw null;
            }
            countDownTimer.cancel();
        }
        this.view.setState(PinState.BLOCK);
        this.mBlockPassCounter = new CountDownTimer(blockTime, 1000L) { // from class: app.secure.SecurePresenter.2
            @Override // android.os.CountDownTimer
            public void onTick(long millisUntilFinished) {
                StringBuilder sb = new StringBuilder();
                SecurePresenter securePresenter = SecurePresenter.this;
                sb.append(securePresenter.translate("seconds_to_wait_left"));
                sb.append(" ");
                // Whole seconds by integer division: 18500 ms left shows 18.
                sb.append(millisUntilFinished / 1000);
                String status = sb.toString();
                SecurePresenter.this.view.setStatus(status);
            }

            // Returns to ENTRY and shows the miss-count message, which reads 0 after a lockout.
            @Override // android.os.CountDownTimer
            public void onFinish() {
                SecurePresenter.this.view.setState(PinState.ENTRY);
                SecurePresenter.this.view.setMessageRes(SecurePresenter.this.wrongAttempts);
                SecurePresenter.this.updateClearButton();
            }
        };
        CountDownTimer countDownTimer2 = this.mBlockPassCounter;
        if (countDownTimer2 != null) {
            countDownTimer2.start();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mBlockPassCounter");
            throw null;
        }
    }

    /**
     * Deletes the last typed digit. An empty buffer is left as it is, so the length never goes
     * below zero.
     */
    @Override // app.secure.BiometricView
    public void requestAuthentication() {
        boolean z = false;
        if (this.pinBuffer.length() == 0) {
            z = true;
        }
        if (!z) {
            this.pinBuffer.setLength(this.pinBuffer.length() - 1);
            this.pinBuffer.trimToSize();
            updateClearButton();
            updatePinDots();
        }
    }

    /**
     * The clear button is enabled only while at least one digit is typed.
     */
    public void updateClearButton() {
        boolean hasDigits = true;
        if (this.pinBuffer.length() <= 0) {
            hasDigits = false;
        }
        if (hasDigits) {
            this.view.setButtonEnabled(true);
        } else {
            this.view.setButtonEnabled(false);
        }
    }

    /**
     * The view draws its dots from the length alone; the digits themselves are not passed.
     */
    public final void updatePinDots() {
        SecureScreenView secureScreenView = this.view;
        StringBuilder sb = this.pinBuffer;
        secureScreenView.setPinLength(sb.length());
    }
}
