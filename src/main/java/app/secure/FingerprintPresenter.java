/*
 * Drives the PIN screen's fingerprint option on the FingerprintManagerCompat path.
 * FingerprintAuthenticator listens for fingers and reports to one AuthListener, while
 * FingerprintDialog shows status, errors and lockout countdowns. A temporary lockout starts a
 * 30-second CountDownTimer and stores its start time in AppSettings, so onResume can rebuild the
 * remaining countdown after onStop has cancelled it. fingerprintBlocked is true while a countdown
 * runs and stops repeated lockout reports from starting another. A permanent lockout sets
 * criticalFailure and sends the user to the system device-credential screen instead.
 */
package app.secure;

import org.talnefen.messenger.R;
import android.app.Dialog;
import org.koin.java.KoinJavaComponent;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import app.ui.SwipeBackActivity;
import app.cache.impl.FingerprintAuthenticator;
import app.passcode.task.ResetThread;
import app.settings2.AppSettings;
import app.ui.fingerprint.FingerprintDialog;



import org.koin.core.KoinComponent;

import java.util.Objects;

import org.talnefen.messenger.activity.secure.SecureView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class FingerprintPresenter extends SecurePresenter implements BiometricView, KoinComponent {
    /**
     * Set by a permanent lockout; while it is set, onResume does not start listening on its own,
     * and updateClearButton still offers the fingerprint icon when fingerprint is usable.
     */
    public boolean criticalFailure;
    public final FingerprintAuthenticator.AuthListener callbacks;
    /**
     * The running lockout countdown, or null before the first lockout; startLockoutTimer and
     * onResume cancel it before starting another.
     */
    public CountDownTimer blockCounter;

    /**
     * Set on each countdown tick and cleared when the countdown finishes or onStop cancels it.
     */
    public boolean fingerprintBlocked;
    public final FingerprintAuthenticator fingerprintHelper;
    public FingerprintDialog fingerprintDialog;

    public FingerprintPresenter(SecureScreenView  mvpView) {
        super(mvpView);
        this.callbacks = new FingerprintAuthenticator.AuthListener() {
            @Override
            public void onSuccess(FingerprintManagerCompat.AuthenticationResult result) {
                Intrinsics.checkNotNullParameter(result, "result");
                FingerprintPresenter.this.view.setLoading(false);
                Dialog dialog = (FingerprintPresenter.this).fingerprintDialog;
                if(dialog ==null ) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFingerprintDialog");
                    throw null;
                }
                ((TextView) ((FingerprintDialog) dialog).findViewById(R.id.fingerprint_status)).setText("");
                ((TextView) ((FingerprintDialog) dialog).findViewById(R.id.fingerprint_status)).setTextColor(((FingerprintDialog)dialog).getColor(R.attr.colorFingerprintStatusSuccess));
                ((Button) ((FingerprintDialog) dialog).findViewById(R.id.fingerprint_negative)).setEnabled(false);
                ResetThread thread = new ResetThread( new FingerprintRetryCallback(FingerprintPresenter.this));
                thread.start();
            }

            @Override
            public void onFailed() {

                Dialog dialog = (FingerprintPresenter.this).fingerprintDialog;
                if(dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFingerprintDialog");
                    throw null;
                }
                // Only a visible dialog is updated. Removing the pending resetTask before posting
                // it again makes each miss restart the one-second delay: with two misses 0.5 s
                // apart, the status resets 1 s after the second miss, not after the first.
                if(((FingerprintDialog)dialog).isShowing()) {
                    ((TextView) ((FingerprintDialog)dialog).findViewById(R.id.fingerprint_status)).setTextColor(((FingerprintDialog)dialog).getColor(R.attr.colorFingerprintStatusError));
                    ((TextView) ((FingerprintDialog)dialog).findViewById(R.id.fingerprint_status)).setText(((FingerprintDialog)dialog).getString("fingerNotRecognized"));
                    ((FingerprintDialog)dialog).handler.removeCallbacks(((FingerprintDialog)dialog).resetTask);
                    Runnable runnable = ((FingerprintDialog)dialog).resetTask;
                    ((FingerprintDialog)dialog).handler.postDelayed(runnable, 1000L);
                    ((FingerprintDialog)dialog).state = FingerprintDialog.DialogState.FAILED;
                }

            }

            @Override
            public void onStartDeviceCredential(Intent intent) {
                Intrinsics.checkNotNullParameter(intent, "intent");
                FingerprintPresenter.this.view.launchIntent(intent);
            }

            // Other errors only refresh the action icon; this method does not show the error text.
            @Override
            public void onErrorCode(int errorCode, CharSequence errString) {
                Intrinsics.checkNotNullParameter(errString,"errString");
                FingerprintPresenter.this.updateClearButton();
            }

            @Override
            public void onLockoutPermanent(CharSequence errString) {
                Intrinsics.checkNotNullParameter(errString,"errString");
                Dialog dialog = (FingerprintPresenter.this).fingerprintDialog;
                if(dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFingerprintDialog");
                    throw null;
                }
                ((FingerprintDialog) dialog).cancel();

                String erString = errString.toString();
                FingerprintPresenter.this.view.showMessage(erString);

                // Set before updateClearButton so the icon reflects the failure. The
                // device-credential intent built next is handed to the helper's listener to be
                // launched.
                FingerprintPresenter.this.criticalFailure = true;
                FingerprintPresenter.this.updateClearButton();
                String title = FingerprintPresenter.this.translate("criticallyFailedCheckTitle");
                String desc = FingerprintPresenter.this.translate("criticallyFailedCheckDescription");
                FingerprintAuthenticator authFingerprintHelper1 = FingerprintPresenter.this.fingerprintHelper;
                Objects.requireNonNull(authFingerprintHelper1);
                Intrinsics.checkNotNullParameter(title, "title");
                Intrinsics.checkNotNullParameter(desc, "desc");
                Intent intent = authFingerprintHelper1.keyguardManager.createConfirmDeviceCredentialIntent((CharSequence)title, (CharSequence)desc);
                FingerprintAuthenticator.AuthListener listener = authFingerprintHelper1.listener;
                Intrinsics.checkNotNullExpressionValue(intent, "intent");

                listener.onStartDeviceCredential(intent);


            }

            @Override
            public void onHelp(int helpCode, CharSequence helpString) {
                Intrinsics.checkNotNullParameter(helpString, "helpString");
            }

            @Override
            public void onLockout(CharSequence errString) {
                Intrinsics.checkNotNullParameter(errString,"errString");
                // Ignored while a countdown is running. Otherwise the dialog shows a 30-second
                // lockout, the current time is saved as the block time that onResume reads back,
                // and the countdown starts.
                if (!FingerprintPresenter.this.fingerprintBlocked) {
                    Dialog dialog = (FingerprintPresenter.this).fingerprintDialog;
                    if(dialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mFingerprintDialog");
                        throw null;
                    }
                    ((FingerprintDialog) dialog).showLockout(FINGERPRINT_LOCKOUT_INTERVAL_IN_SECONDS);
                    long currentTimeMillis = System.currentTimeMillis();
                    ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setFingerprintBlockTime(currentTimeMillis);
                    FingerprintPresenter.this.startLockoutTimer(FINGERPRINT_LOCKOUT_INTERVAL_IN_MS);
                }

            }

            // When no fingers are enrolled, the dialog closes and the reported error text is shown
            // as a message.
            @Override
            public void onNoEnrollment(CharSequence errString) {
                Intrinsics.checkNotNullParameter(errString, "errString");
                Dialog dialog = (FingerprintPresenter.this).fingerprintDialog;
                if(dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFingerprintDialog");
                    throw null;
                }
                ((FingerprintDialog) dialog).cancel();
                FingerprintPresenter.this.view.showMessage(errString.toString());

            }
        };
        // The view must be a SwipeBackActivity for the authenticator and a SecureView for the
        // dialog; any other type fails here with a ClassCastException.
        SwipeBackActivity activity  = (SwipeBackActivity)mvpView;
        Intrinsics.checkNotNullExpressionValue(activity,"mvpView.context");
        this.fingerprintHelper = new FingerprintAuthenticator(activity, callbacks);
        this.fingerprintDialog = new FingerprintDialog((SecureView) mvpView);

    }

    @Override
    public void setCriticalFailure(boolean disabled) {
        if (disabled) {
            this.criticalFailure = false;
        }
    }
    /**
     * Checks cases in order. Typed digits give an enabled clear icon. An empty buffer in ENTRY
     * with fingerprint usable, the BLOCK state, or a critical failure with fingerprint usable each
     * give an enabled fingerprint icon. Anything else gives a disabled clear icon.
     */
    @Override
    public void updateClearButton() {
        Drawable image;
        if ( (pinBuffer.length() > 0 ? 1 : 0)!=0) {
            image = this.pinPresenter.getDrawable(R.attr.drawablePinClear);
            this.view.setButtonEnabled(true);
        } else if ((pinBuffer.length() == 0?1:0) !=0 && this.view.getState() == SecureView.PinState.ENTRY && this.canAuthenticate()) {
            image = this.pinPresenter.getDrawable(R.attr.drawablePinFingerprint);
            this.view.setButtonEnabled(true);
        } else if ((this.view).getState() == SecureView.PinState.BLOCK) {
            image = this.pinPresenter.getDrawable(R.attr.drawablePinFingerprint);
            this.view.setButtonEnabled(true);
        } else if (this.canAuthenticate() && this.criticalFailure) {

            image = this.pinPresenter.getDrawable(R.attr.drawablePinFingerprint);
            this.view.setButtonEnabled(true);
        } else {
            image = this.pinPresenter.getDrawable(R.attr.drawablePinClear);
            this.view.setButtonEnabled(false);
        }

        (this.view).setIcon(image);
    }
    /**
     * Shows the dialog and starts listening only when nothing is typed and fingerprint is usable;
     * otherwise the superclass handles the request.
     */
    @Override
    public void requestAuthentication() {
        if ((pinBuffer.length() == 0?1:0) !=0 && this.canAuthenticate()) {
            Dialog dialog = this.fingerprintDialog;
            if(dialog == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFingerprintDialog");
                throw null;
            }
            ((FingerprintDialog) dialog).show();
            this.fingerprintHelper.startListening();

        } else {
            super.requestAuthentication();
        }
    }

    /**
     * True when the helper reports fingerprint hardware available and biometrics are switched on
     * in settings; a lockout does not change the result.
     */
    public final boolean canAuthenticate() {

        return this.fingerprintHelper.isHardwareAvailable() &&
                this.pinPresenter.isBiometricEnabled();
    }

    /**
     * Restarts the lockout countdown for millisInFuture milliseconds. Any earlier counter is
     * cancelled first, so only one counter writes into the dialog. The dialog gets whole seconds
     * by integer division, so both 20000 ms and 20999 ms show 20.
     */
    public final void startLockoutTimer(long millisInFuture) {

        if (this.blockCounter != null) {
            CountDownTimer counter = this.blockCounter;
            if(counter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBlockFingerprintCounter");
                throw null;
            }

            counter.cancel();
        }

        Dialog dialog = this.fingerprintDialog;
        if(dialog ==null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFingerprintDialog");
            throw null;
        }

        ((FingerprintDialog) dialog).showLockout((int)(millisInFuture/1000));
        // Ticks once a second, and each tick replaces AMOUNT_SEC in the lockout text with the
        // whole seconds left; for example, 19600 ms left shows 19. When it finishes, it clears the
        // block, resets the dialog and the icon, and listens again.
        this.blockCounter = (CountDownTimer)(new CountDownTimer(millisInFuture, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                FingerprintPresenter.this.fingerprintBlocked = true;
                Dialog dialog = (FingerprintPresenter.this).fingerprintDialog;

                if(dialog ==null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFingerprintDialog");
                    throw null;
                }
                ((TextView) ((FingerprintDialog) dialog).findViewById(R.id.fingerprint_status)).setText( (((FingerprintDialog)dialog).getString( "textOfErrorFingerprintLockout")).replace("AMOUNT_SEC", String.valueOf((int) (millisUntilFinished / 1000L))));
            }

            @Override
            public void onFinish() {
                FingerprintPresenter.this.fingerprintBlocked = false;

                Dialog dialog1 = (FingerprintPresenter.this).fingerprintDialog;
                if(dialog1  ==null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFingerprintDialog");
                    throw null;
                }
                ((FingerprintDialog)dialog1).resetState();
                FingerprintPresenter.this.updateClearButton();
                FingerprintPresenter.this.fingerprintHelper.startListening();
            }
        }).start();
    }

    /**
     * The countdown is cancelled here. onResume builds a new one from the
     * stored time.
     */
    @Override
    public void onStop() {

        this.fingerprintHelper.stopListening();
        if (this.blockCounter != null) {
            this.blockCounter.cancel();
            // Cleared together with the cancel, because a cancelled CountDownTimer never calls
            // onFinish to clear it.
            this.fingerprintBlocked = false;
        }
        Dialog dialog = this.fingerprintDialog;
        if(dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFingerprintDialog");
            throw null;
        }
        ((FingerprintDialog) dialog).dismiss();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the ENTRY state with fingerprint usable resumes anything. Any old countdown is
        // cancelled, then a new one is rebuilt from the stored block time if that lockout is still
        // running.
        if ( (this.view).getState() == SecureView.PinState.ENTRY && this.canAuthenticate()) {
            if (this.blockCounter != null) {
                CountDownTimer counter = this.blockCounter;
                if(counter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBlockFingerprintCounter");
                    throw null;
                }
                counter.cancel();
            }
            long lastBlockTime = ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getFingerprintBlockTime();
            // Time left in the 30-second lockout. Example: a block stored 12000 ms ago gives 30000
            // - 12000 = 18000, so an 18-second countdown resumes; a block stored 40000 ms ago
            // gives -10000, and no countdown resumes.
            long blockInterval = FINGERPRINT_LOCKOUT_INTERVAL_IN_MS - (System.currentTimeMillis() - lastBlockTime);

            Dialog dialog;
            // A stored time of zero means no block time was ever saved. A result of 30000 or more
            // only occurs when the stored time is not earlier than now, and that case is skipped
            // as well.
            if (lastBlockTime != 0L && blockInterval > 0L && blockInterval < FINGERPRINT_LOCKOUT_INTERVAL_IN_MS) {
                dialog = this.fingerprintDialog;
                if(dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFingerprintDialog");
                    throw null;
                }
                ((FingerprintDialog) dialog).show();
                this.startLockoutTimer(blockInterval);
                Dialog lockoutDialog = this.fingerprintDialog;
                if(lockoutDialog== null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFingerprintDialog");
                    throw null;
                }
                ((FingerprintDialog)lockoutDialog).cancel();
            } else if (!this.criticalFailure) {

                // With no lockout running and no critical failure, listening and the dialog resume
                // together.
                fingerprintHelper.startListening();
                dialog = this.fingerprintDialog;
                if(dialog== null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFingerprintDialog");
                    throw null;
                }
                ((FingerprintDialog) dialog).show();

            }
        }

    }

    /**
     * Lockout length used in the dialog text; it must stay equal to the millisecond value below,
     * which drives the countdown and the resume check.
     */
    private static final int FINGERPRINT_LOCKOUT_INTERVAL_IN_SECONDS = 30;
    private static final long FINGERPRINT_LOCKOUT_INTERVAL_IN_MS = 30*1000;

}
