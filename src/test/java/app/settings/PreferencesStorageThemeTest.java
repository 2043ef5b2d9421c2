package app.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import app.context.ContextProvider;
import app.core.ThemeStyleResolver;
import app.core.types.ThemeMode;
import app.settings2.AppSettings;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.R;

/** The theme setting (job 51): which theme each screen kind gets, and the dialogs' style. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesStorageThemeTest {
    private final PreferencesStorage settings = new PreferencesStorage();

    @Before
    public void startKoin() {
        Context context = RuntimeEnvironment.getApplication();
        ContextProvider provider = new ContextProvider() {
            @Override public void setContext(Context someContext) {}
            @Override public Context getContext() { return context; }
        };
        Module module = new Module(false, false);
        BeanDefinition<?> contextBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(ContextProvider.class), null,
                (scope, parameters) -> provider, module.getRootScope(), new Options(false, false), Collections.emptyList());
        module.getRootScope().save(contextBean, false);
        BeanDefinition<?> settingsBean = Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(AppSettings.class), null,
                (scope, parameters) -> settings, module.getRootScope(), new Options(false, false), Collections.emptyList());
        module.getRootScope().save(settingsBean, false);
        ContextFunctionsKt.startKoin(new GlobalContext(), app -> {
            app.modules(module);
            return Unit.INSTANCE;
        });
    }

    @After
    public void stopKoin() {
        ContextFunctionsKt.stopKoin();
    }

    @Test
    public void eachScreenKindGetsTheThemeOfTheChosenMode() {
        settings.setCurrentTheme(false);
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
        settings.setCurrentTheme(true);
        assertEquals(R.style.DefaultNewDarkTheme, ThemeStyleResolver.INSTANCE.getThemeResId());
    }
}
