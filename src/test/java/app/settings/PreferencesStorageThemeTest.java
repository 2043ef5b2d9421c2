/*
 * Checks that PreferencesStorage's dark-theme flag picks the theme for each screen kind, and that
 * ThemeStyleResolver, which the test reaches only through Koin, follows the same flag. Koin is
 * started before each test with this settings instance registered as AppSettings and stopped after
 * it, so every test starts with a fresh container.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.core.ThemeStyleResolver;
import app.core.types.ThemeMode;
import app.settings2.AppSettings;
import app.testing.TestKoin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.R;

/** The theme setting: which theme each screen kind gets, and the dialogs' style. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesStorageThemeTest {
    private final PreferencesStorage settings = new PreferencesStorage();

    @Before
    public void startKoin() {
        TestKoin.start(RuntimeEnvironment.getApplication(), AppSettings.class, settings);
    }

    @After
    public void stopKoin() {
        TestKoin.stop();
    }

    @Test
    public void eachScreenKindGetsTheThemeOfTheChosenMode() {
        settings.setCurrentTheme(false);
        // The first argument of getThemeMode picks the action-bar variant (false gives
        // NoActionBar) and the second picks the slideable one, which gives four themes per mode.
        assertEquals(ThemeMode.LightThemeSlideable, settings.getThemeMode(true, true));
        assertEquals(ThemeMode.LightThemeSlideableNoActionBar, settings.getThemeMode(false, true));
        assertEquals(ThemeMode.LightThemeNotSlideable, settings.getThemeMode(true, false));
        assertEquals(ThemeMode.LightThemeNotSlideableNoActionBar, settings.getThemeMode(false, false));

        settings.setCurrentTheme(true);
        assertEquals(ThemeMode.DarkThemeSlideable, settings.getThemeMode(true, true));
        assertEquals(ThemeMode.DarkThemeSlideableNoActionBar, settings.getThemeMode(false, true));
        assertEquals(ThemeMode.DarkThemeNotSlideable, settings.getThemeMode(true, false));
        assertEquals(ThemeMode.DarkThemeNotSlideableNoActionBar, settings.getThemeMode(false, false));
    }

    @Test
    public void dialogsFollowTheDarkThemeSettingAtOnce() {
        settings.setCurrentTheme(false);
        assertEquals(R.style.DefaultNewLightTheme, ThemeStyleResolver.INSTANCE.getThemeResId());
        // Switching the flag with no restart changes the style the resolver returns on the very
        // next call.
        settings.setCurrentTheme(true);
        assertEquals(R.style.DefaultNewDarkTheme, ThemeStyleResolver.INSTANCE.getThemeResId());
    }
}
