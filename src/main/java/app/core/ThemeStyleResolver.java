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
    /** The same instance, under the name the group settings' leave dialog reads. */
    public static final ThemeStyleResolver Companion = INSTANCE;

    /** The theme, under the names the contacts screen and the contact delete dialog call. */
    public static int currentTheme() {
        return INSTANCE.getThemeResId();
    }

    /** The theme, under the name the ticket settings screen calls. */
    public static int getThemeStyleResourceId() {
        return INSTANCE.getThemeResId();
    }

    public final int getStyle() {
        return getThemeResId();
    }

    public final int getThemeResId() {
        // The setting is read on every call, so a changed dark-theme flag takes effect on the next
        // call.
        return ((AppSettings) this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isDarkTheme()
                ? R.style.DefaultNewDarkTheme
                : R.style.DefaultNewLightTheme;
    }

    // 04: the key-transfer QR dialog's theme: the dialogs (DialogBuilder) take the app theme of the
    // current mode
    public final int getDialogTheme() {
        return getThemeResId();
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
