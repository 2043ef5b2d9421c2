/*
 * Runs the launcher under successive stored settings and reads which screen it starts next. Each
 * flag is added on top of the earlier ones, so every step checks the route that wins given all the
 * earlier settings: no intro gives the sign-up screen with no mode, a completed intro gives mode
 * 4, an authorized account gives the re-enter password screen, and an enabled PIN gives the secure
 * screen. The second test keeps an authorized account but removes its keystore entry and expects
 * the password screen.
 */
package org.talnefen.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.security.KeyStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.activity.reenterpassword.ReenterPassView;
import org.talnefen.messenger.activity.secure.SecureView;
import org.talnefen.messenger.activity.signup.NewSignUpView;
import org.talnefen.messenger.start.StartTestBase;

import app.cache.impl.Hasher;
import app.cache.impl.KeystoreCipher;

/** The launcher routes by what is stored: intro, welcome, re-enter password, PIN. */
public class LaunchRoutingTest extends StartTestBase {
    @Test
    public void theLauncherRoutesByTheStoredState() throws Exception {
        Intent intro = route();
        assertEquals(NewSignUpView.class.getName(), intro.getComponent().getClassName());
        // -1 is the default given to getIntExtra, so this asserts that the intro intent carries no
        // mode extra at all.
        assertEquals(-1, intro.getIntExtra(NewSignUpView.EXTRA_MODE, -1));

        settings().setIntroCompleted(true);
        Intent welcome = route();
        assertEquals(NewSignUpView.class.getName(), welcome.getComponent().getClassName());
        assertEquals(4, welcome.getIntExtra(NewSignUpView.EXTRA_MODE, -1));

        settings().setIsAuthorized(true);
        assertEquals(ReenterPassView.class.getName(), route().getComponent().getClassName());

        settings().setPiCodeEnabled(true);
        assertEquals(SecureView.class.getName(), route().getComponent().getClassName());
    }

    /** A stored account whose keystore key is gone (its data restored on a new device) is asked for the password again. */
    @Test
    public void anAccountWhoseKeystoreKeyIsGoneIsAskedForThePassword() throws Exception {
        settings().setIntroCompleted(true);
        settings().setIsAuthorized(true);
        // Stores the hash of "1234" encrypted with KeystoreCipher. The "PAS_IV" entry is then
        // deleted from the Android keystore, and routing must send the still-authorized account to
        // the password screen.
        settings().setPassword(new KeystoreCipher().encrypt(RuntimeEnvironment.getApplication(), new Hasher().hash("1234")));
        KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
        keys.load(null);
        keys.deleteEntry("PAS_IV");
        assertEquals(ReenterPassView.class.getName(), route().getComponent().getClassName());
    }

    private static Intent route() throws Exception {
        // Launches MainActivity with no intent. Each call takes the next activity recorded by the
        // shadow application, so every route() reads only the launch it made.
        launch(null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
