package org.talnefen.messenger.activity.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.activity.pelvitra.PelviTraView;
import org.talnefen.messenger.activity.secure.SecureView.PinState;
import org.talnefen.messenger.activity.settings.SettingsView;
import org.talnefen.messenger.start.StartTestBase;

/**
 * From the start: a PIN set in the PIN settings (reached from the main screen's settings) stays
 * on when its turning off is cancelled; asked after resume, it is asked on a return to the app and
 * uncovers the screen left, and at the next start, where it opens the main screen; turned off and on
 * again, the PIN is changed; three wrong ones since the last right one block the keys for 30 s, then
 * the new one opens the app.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinCodeTest extends StartTestBase {
    @Test
    public void aPinSetInTheSettingsLocksTheNextStart() throws Exception {
        signIn("pim@example.org", "secret-pim");
        PelviTraView pinSettings = pinSettings(mainScreen());

        setPin(pinSettings, "2580");
        // Turning it off, cancelled: the PIN and its switch stay on.
        CompoundButton pinSwitch = pinSettings.findViewById(R.id.toggle_enable_pincode);
        pinSwitch.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(settings().isPiCodeEnabled());
        assertTrue(pinSwitch.isChecked());
        // Not asked after resume: leaving and coming back asks nothing.
        leaveApp();
        returnToApp();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        pinSettings.findViewById(R.id.pincode_panel).performClick();
        assertTrue(settings().isPiCodeEnabled());
        assertTrue(settings().isRequiredAuthorizationAfterResume());
        // Asked after resume: coming back shows the PIN screen; a wrong PIN keeps it, the right one uncovers the screen left.
        leaveApp();
        returnToApp();
        SecureView returnLock = (SecureView) followStarted();
        enter(returnLock, "1111");
        returnLock.onBackPressed(); // back leaves the app; it doesn't uncover the screen
        assertFalse(returnLock.isFinishing());
        enter(returnLock, "2580");
        waitUntil("uncovered", returnLock::isFinishing);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The same on the settings screen, back from the PIN settings.
        backFrom(pinSettings);
        leaveApp();
        returnToApp();
        SecureView settingsLock = (SecureView) followStarted();
        enter(settingsLock, "2580");
        waitUntil("uncovered", settingsLock::isFinishing);

        SecureView lock = lockAtStart();
        enter(lock, "2580");
        waitUntil("unlocked", lock::isFinishing);
        NavigationView main = (NavigationView) followStarted();

        // Changed: turned off (confirmed) and set again.
        pinSettings = pinSettings(main);
        pinSettings.findViewById(R.id.toggle_enable_pincode).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(settings().isPiCodeEnabled());
        setPin(pinSettings, "1357");

        // Three wrong PINs block the keys for 30 s (the right one after the return's wrong one reset the
        // count); then the new PIN opens the main screen.
        lock = lockAtStart();
        TextView wrongCount = lock.findViewById(R.id.secure_message);
        assertEquals("", wrongCount.getText().toString());
        for (int i = 0; i < 3; i++) {
            assertEquals(PinState.ENTRY, lock.getState());
            enter(lock, "2580");
        }
        assertEquals(PinState.BLOCK, lock.getState());
        enter(lock, "1357");
        assertEquals(PinState.BLOCK, lock.getState());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(PinState.ENTRY, lock.getState());
        assertEquals("", wrongCount.getText().toString());
        enter(lock, "1357");
        waitUntil("unlocked with the new PIN", lock::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavigationView.class.getName(), next.getComponent().getClassName());
    }

    /**
     * From the start: on a device with an enrolled fingerprint and a secure lock screen, the
     * fingerprint switch the PIN settings show (on unless turned off) unlocks the next start without the PIN,
     * and its unlock starts the wrong-PIN count anew.
     */
    @Test
    public void theFingerprintUnlocksTheNextStart() throws Exception {
        Application device = RuntimeEnvironment.getApplication();
        shadowOf(device.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(device.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(device.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ((ShadowBiometricManager) Shadow.extract(device.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        shadowOf(device).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        signIn("finn@example.org", "secret-finn");
        PelviTraView pinSettings = pinSettings(mainScreen());
        setPin(pinSettings, "2580");

        assertEquals(View.VISIBLE, pinSettings.findViewById(R.id.fingerprint_panel).getVisibility());
        assertTrue(((CompoundButton) pinSettings.findViewById(R.id.toggle_use_fingerprint)).isChecked());
        assertTrue(settings().isUseFingerprint());

        // A wrong PIN, then the fingerprint.
        SecureView lock = lockAtStart();
        enter(lock, "1111");
        assertEquals("Verkeerde pincodes: 1", ((TextView) lock.findViewById(R.id.secure_message)).getText().toString());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitUntil("unlocked by the fingerprint", lock::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavigationView.class.getName(), next.getComponent().getClassName());

        // The fingerprint's unlock reset the count, as the right PIN's does: none shows, the third wrong PIN blocks.
        lock = lockAtStart();
        assertEquals("", ((TextView) lock.findViewById(R.id.secure_message)).getText().toString());
        for (int i = 0; i < 3; i++) {
            assertEquals(PinState.ENTRY, lock.getState());
            enter(lock, "1111");
        }
        assertEquals(PinState.BLOCK, lock.getState());
    }

    /** The PIN switch on: the PIN screen, started for request 24, takes the PIN twice and its result goes back. */
    private static void setPin(PelviTraView pinSettings, String pin) throws Exception {
        pinSettings.findViewById(R.id.toggle_enable_pincode).performClick();
        SecureView setup = (SecureView) followStarted();
        shadowOf(setup).setCallingActivity(pinSettings.getComponentName());
        assertEquals(PinState.NEW_CODE, setup.getState());
        enter(setup, pin);
        assertEquals(PinState.CONFIRM_CODE, setup.getState());
        enter(setup, pin);
        waitUntil("the PIN saved", setup::isFinishing);
        returnResult(pinSettings, setup.getIntent(), shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
    }

    private static PelviTraView pinSettings(NavigationView main) throws Exception {
        main.findViewById(R.id.menu_item_create).performClick();
        SettingsView settingsScreen = (SettingsView) followStarted();
        settingsScreen.findViewById(R.id.ll_pin).performClick();
        return (PelviTraView) followStarted();
    }

    private static SecureView lockAtStart() throws Exception {
        launch(null);
        Activity next = followStarted();
        assertEquals(SecureView.class, next.getClass());
        assertEquals(PinState.ENTRY, ((SecureView) next).getState());
        return (SecureView) next;
    }

    private static void enter(SecureView screen, String pin) {
        for (char digit : pin.toCharArray()) {
            screen.findViewById(screen.getResources().getIdentifier("secure_key_" + digit, "id", screen.getPackageName())).performClick();
        }
        idle();
    }
}
