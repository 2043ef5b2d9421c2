/*
 * Backs the PIN settings screen. It reads and writes PIN preferences in AppSettings, turns the
 * passcode on or off through PasscodeController, and shows or hides a progress indicator. Every
 * call fetches AppSettings or PasscodeController from Koin when it runs instead of keeping a
 * reference. enablePin, disablePin and the confirmation callback all end in updatePinState, so a
 * progress indicator shown before a change is always hidden after it.
 */
package app.pelvitra;

import app.passcode.PasscodeController;
import app.security.AppResourceAccess;
import app.settings2.AppSettings;
import app.di.KoinHolder;

public final class PelviTraModel extends AppResourceAccess implements PelviTraScreen, org.koin.core.KoinComponent {
    /**
     * Snapshot of AppSettings.isPinDefault(), taken once in the constructor; setPinEnabledPref
     * writes AppSettings and does not update this field.
     */
    public boolean pinEnabledPref;
    /**
     * Snapshot of AppSettings.isPinEnabled() from the constructor; PelviTraPresenterImpl copies it
     * into its own pinEnabled field.
     */
    public boolean pinRequiredPref;

    /**
     * Reads both snapshots once, so later changes to AppSettings do not show up in the fields.
     */
    public PelviTraModel() {
        this.pinEnabledPref = ((AppSettings) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isPinDefault();
        this.pinRequiredPref = ((AppSettings) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isPinEnabled();
    }

    @Override
    public void setPinEnabledPref(boolean enabled) {
        ((AppSettings) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setPinEnabled(enabled);
    }

    @Override
    public void setPinRequiredPref(boolean required) {
        ((AppSettings) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setPinRequired(required);
    }

    @Override
    public void enablePin() {
        updatePinState(true);
    }

    @Override
    public void disablePin() {
        updatePinState(false);
    }

    @Override
    public boolean isPinRequired() {
        // Read live from AppSettings on every call, unlike the two snapshot fields.
        return ((AppSettings) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isPinRequired();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        KoinHolder.getPinProgress(this).setVisible(visible);
    }

    @Override
    public void showDisableConfirmation() {
        // Disables the PIN once the user confirms
        final class DisableOnConfirm extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            @Override
            public Object invoke() {
                PelviTraModel.this.updatePinState(false);
                return kotlin.Unit.INSTANCE;
            }

            public DisableOnConfirm() {
                // Arity 0 for Kotlin's Lambda base, matching Function0.
                super(0);
            }
        }
        KoinHolder.getPinDisableConfirmation(this).show(true, new DisableOnConfirm());
    }

    /**
     * Called with true by enablePin and with false by disablePin and the confirmation callback.
     * The passcode state changes first, then the indicator is hidden whatever the new value is.
     */
    public final void updatePinState(boolean isEnabled) {
        ((PasscodeController) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PasscodeController.class), null, null)).setPasscodeEnabled(isEnabled);
        KoinHolder.getPinProgress(this).setVisible(false);
    }
}
