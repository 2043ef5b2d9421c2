package app.cache.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import app.cache.event.KeystoreErrorEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The encrypted private settings, opened with the PIN hash that the keystore holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureSharedPreferencesTest {
    @BeforeClass
    public static void keystore() {
        TestKeyStoreProvider.install();
    }

    @Test
    public void valuesAreStoredEncryptedAndReadBackWithTheKeystorePassword() {
        Context context = RuntimeEnvironment.getApplication();
        String password = new KeystoreCipher().encrypt(context, new Hasher().hash("1234"));
        SecureSharedPreferences prefs = new SecureSharedPreferences(context, "PRIVATE_SETTINGS", password);
        assertFalse(prefs.isFailed());

        prefs.edit().putString("PGP_KEY", "-----BEGIN PGP PRIVATE KEY BLOCK-----").putInt("count", -1).putBoolean("on", true).commit();

        assertEquals("-----BEGIN PGP PRIVATE KEY BLOCK-----", prefs.getString("PGP_KEY", null));
        assertEquals(-1, prefs.getInt("count", 0));
        assertTrue(prefs.getBoolean("on", false));
        String raw = context.getSharedPreferences("PRIVATE_SETTINGS", 0).getString("PGP_KEY", null);
        assertNotEquals("-----BEGIN PGP PRIVATE KEY BLOCK-----", raw);
    }

    public static final class Errors {
        int count;

        @Subscribe
        public void on(KeystoreErrorEvent event) {
            count++;
        }
    }

    @Test
    public void aPasswordTheKeystoreCannotReadFailsAndReportsAKeystoreError() {
        Errors errors = new Errors();
        EventBus.getDefault().register(errors);
        try {
            SecureSharedPreferences prefs = new SecureSharedPreferences(RuntimeEnvironment.getApplication(), "PRIVATE_SETTINGS", "not a keystore value");
            assertTrue(prefs.isFailed());
            assertEquals(1, errors.count);
        } finally {
            EventBus.getDefault().unregister(errors);
        }
    }
}
