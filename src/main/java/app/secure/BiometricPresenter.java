/*
 * Drives the PIN screen's biometric option through an androidx BiometricPrompt wrapped by
 * BiometricAuthenticator. The constructor wires one AuthListener into the authenticator and stores
 * the prompt texts on it. requestAuthentication and onResume open the prompt only while the PIN
 * buffer is empty and canAuthenticate holds, and onStop cancels it. Prompt events feed back into
 * the view: a cancel refreshes the action icon, a lockout turns biometrics off for this presenter,
 * and the negative button starts a ResetThread whose callback refreshes the screen on the UI
 * thread.
 */
package app.secure;

import org.talnefen.messenger.R;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.biometric.BiometricPrompt;

import java.util.Objects;

import app.cache.impl.BiometricAuthenticator;
import app.passcode.task.ResetThread;

import org.talnefen.messenger.activity.secure.SecureView;

import kotlin.jvm.internal.Intrinsics;

public final class BiometricPresenter extends SecurePresenter implements BiometricView {
    /**
     * Read by updateClearButton and onResume; while it is set, onResume does not open the prompt
     * on its own.
     */
    public boolean criticalFailure;
    /**
     * Starts true and is cleared by onLockout; nothing in this class sets it back, so after a
     * lockout canAuthenticate stays false for this presenter.
     */
    public boolean biometricAllowed =true;
    public final BiometricAuthenticator.AuthListener callbacks;
    public BiometricAuthenticator authHelper;

    public BiometricPresenter(final SecureScreenView mvpView) {
        super(mvpView);
        this.callbacks = new BiometricAuthenticator.AuthListener() {
            @Override
            public void onSuccess() {
                BiometricPresenter presenter = BiometricPresenter.this;
                presenter.criticalFailure = true;
                String translate = presenter.translate("criticallyFailedCheckTitle");
                String translate2 = presenter.translate("criticallyFailedCheckDescription");
                BiometricAuthenticator authenticator = presenter.authHelper;
                Objects.requireNonNull(authenticator);
                Intrinsics.checkNotNullParameter(translate, "title");
                Intrinsics.checkNotNullParameter(translate2, "desc");
                Intent intent = authenticator.keyguardManager.createConfirmDeviceCredentialIntent((CharSequence)translate, (CharSequence)translate2);
                BiometricAuthenticator.AuthListener listener = authenticator.listener;
                Intrinsics.checkNotNullExpressionValue(intent, "intent");
                listener.onStartDeviceCredential(intent);
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onCancel() {
                BiometricPresenter.this.updateClearButton();
            }

            @Override
            public void onStartDeviceCredential(Intent intent) {
                Intrinsics.checkNotNullParameter(intent, "intent");
                BiometricPresenter.this.view.launchIntent(intent);
            }

            // Ends the loading state, then lets a ResetThread run; its BiometricRetryCallback
            // later posts a view refresh to the UI thread.
            @Override
            public void onNegativeButton() {
                (BiometricPresenter.this.view).setLoading(false);
                (new ResetThread(new BiometricRetryCallback(BiometricPresenter.this))).start();
            }

            @Override
            public void onLockout() {
                BiometricPresenter.this.biometricAllowed = false;
            }
        };
        BiometricAuthenticator.AuthListener callback = this.callbacks;
        // The view must also be a SecureView, because the authenticator is built from that cast;
        // any other view type fails here with a ClassCastException.
        this.authHelper = new BiometricAuthenticator((SecureView) mvpView, callback);
        String title = this.translate("biometric_title_text");
        String subtitle = this.translate("biometric_subtitle_text");

        String description = "";
        String negBtnText = this.translate("biometric_negative_button_text");

        BiometricAuthenticator authenticator = this.authHelper;
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(subtitle, "subtitle");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(negBtnText, "negBtnText");
        // The texts come from translate keys, and the description is left empty; the built
        // PromptInfo is stored on the authenticator and reused by the authenticate calls in
        // requestAuthentication and onResume.
        BiometricPrompt.PromptInfo promptInfo = (new BiometricPrompt.PromptInfo.Builder()).setTitle((CharSequence)title).setSubtitle((CharSequence)subtitle).setDescription((CharSequence)description).setNegativeButtonText((CharSequence)negBtnText).build();
        Intrinsics.checkNotNullExpressionValue(promptInfo, "Builder()\n                .setTitle(title)\n                .setSubtitle(subtitle)\n                .setDescription(description)\n                .setNegativeButtonText(negBtnText)\n                .build()");
        authenticator.promptInfo = promptInfo;
    }

    @Override
    public void setCriticalFailure(boolean disabled) {
        if (disabled) {
            this.criticalFailure = false;
        }
    }

    /**
     * Chooses the action icon by the first case that matches. Typed digits give the clear icon,
     * enabled. An empty buffer in ENTRY with biometrics usable gives the fingerprint icon,
     * enabled. The BLOCK state gives the fingerprint icon and leaves the enabled state as it was.
     * Biometrics usable after a critical failure gives the fingerprint icon, enabled. Anything
     * else gives the clear icon, disabled. Example: an empty buffer in ENTRY with biometrics
     * switched off and no failure reaches the last case.
     */
    @Override
    public void updateClearButton() {
        Drawable image;
        if ( (pinBuffer.length() > 0 ? 1 : 0)!=0) {
            image = this.pinPresenter.getDrawable(R.attr.drawablePinClear);
            this.view.setButtonEnabled(true);
        } else if ((pinBuffer.length() == 0?1:0) !=0 && (this.view).getState() ==  SecureView.PinState.ENTRY && this.canAuthenticate()) {
            image = this.pinPresenter.getDrawable(R.attr.drawablePinFingerprint);
            this.view.setButtonEnabled(true);
        } else if ((this.view).getState() ==SecureView.PinState.BLOCK) {
            image = this.pinPresenter.getDrawable(R.attr.drawablePinFingerprint);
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
     * Opens the prompt only when nothing is typed and biometrics are usable; every other case goes
     * to the superclass's handling.
     */
    @Override
    public void requestAuthentication() {
        if ((pinBuffer.length() == 0?1:0)!=0 && this.canAuthenticate()) {
            BiometricAuthenticator authenticator = this.authHelper;
            authenticator.biometricPrompt.authenticate(authenticator.promptInfo);

        } else {
            super.requestAuthentication();
        }
    }

    /**
     * True only when biometrics are switched on in the settings read through pinPresenter and no
     * lockout has reached this presenter.
     */
    public final boolean canAuthenticate() {
        return this.pinPresenter.isBiometricEnabled() && this.biometricAllowed;
    }

    @Override
    public void onStop() {
        this.authHelper.biometricPrompt.cancelAuthentication();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the prompt automatically on return to the screen, but only in the ENTRY state and
        // not after a critical failure; onStop cancels any prompt still open.
        if ((this.view).getState() == SecureView.PinState.ENTRY && this.canAuthenticate() && !this.criticalFailure) {

            BiometricAuthenticator authBiometricHelper = this.authHelper;
            authBiometricHelper.biometricPrompt.authenticate(authBiometricHelper.promptInfo);
        }

    }
}
