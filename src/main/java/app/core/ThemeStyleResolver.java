/*
 * Returns the default dark or light style resource id, chosen by the isDarkTheme flag of the
 * AppSettings fetched from Koin on each call; the style is not applied here.
 */
package app.core;

import app.settings2.AppSettings;
import org.koin.java.KoinJavaComponent;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.R;

import kotlin.jvm.internal.Reflection;

/**
 * Синглтон для получения ресурса темы приложения.
 */
public final class ThemeStyleResolver implements KoinComponent {
    public static final ThemeStyleResolver INSTANCE = new ThemeStyleResolver();

    public final int getThemeResId() {
        return ((AppSettings) this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isDarkTheme()
                ? R.style.DefaultNewDarkTheme
                : R.style.DefaultNewLightTheme;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
