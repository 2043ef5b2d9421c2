package app.core;

import app.settings2.AppSettings;
import b.b.g.a.t.b.KoinHolder;
import b.e.b.Koin;
import b.e.b.KoinComponent;

import org.talnefen.messenger.R;

import w.p.c.Reflection;

/**
 * Синглтон для получения ресурса темы приложения.
 */
public final class ThemeStyleResolver implements KoinComponent {
    public static final ThemeStyleResolver INSTANCE = new ThemeStyleResolver();

    public final int getThemeResId() {
        // The setting is read on every call, so a changed dark-theme flag takes effect on the next
        // call.
        return ((AppSettings) this.getKoin().b.b(Reflection.a(AppSettings.class), null, null)).isDarkTheme()
                ? R.style.DefaultNewDarkTheme
                : R.style.DefaultNewLightTheme;
    }

    @Override
    public Koin getKoin() {
        return KoinHolder.getGlobalKoin();
    }
}
