/*
 * Maps each ThemeMode to a style resource, applies it to an activity with setTheme and returns the
 * chosen resource id. applyThemeForMode first asks the AppSettings from Koin for the ThemeMode
 * that matches the dark and night flags, then delegates to applyTheme. As with any setTheme call,
 * the style must be applied before the activity inflates its views to take effect.
 */
package app.core;

import androidx.appcompat.app.AppCompatActivity;
import org.koin.java.KoinJavaComponent;

import app.core.types.ThemeMode;
import app.settings2.AppSettings;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import kotlin.NoWhenBranchMatchedException;

import org.talnefen.messenger.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Синглтон для маппинга ThemeMode → ресурсы стилей.
 * Инкапсулирует логику выбора стиля по ThemeMode.
 */
public final class ThemeResolver implements KoinComponent {
    public static final ThemeResolver INSTANCE = new ThemeResolver();

    public final int applyTheme(AppCompatActivity activity, ThemeMode theme) {
        Intrinsics.checkNotNullParameter((Object) activity, "activity");
        Intrinsics.checkNotNullParameter((Object) theme, "theme");
        int styleRes;
        // Matching is by ordinal, so ThemeMode constants must keep their order: 0 and 1 are
        // default light and dark, 2 and 3 gallery, 4 and 5 neon, 6 and 7 sunset; any other ordinal
        // throws NoWhenBranchMatchedException.
        switch (theme.ordinal()) {
            case 0:
                styleRes = R.style.DefaultNewLightScreenTheme;
                break;
            case 1:
                styleRes = R.style.DefaultNewDarkScreenTheme;
                break;
            case 2:
                styleRes = R.style.GalleryNewLightScreenTheme;
                break;
            case 3:
                styleRes = R.style.GalleryNewDarkScreenTheme;
                break;
            case 4:
                styleRes = R.style.DefaultNeonTheme;
                break;
            case 5:
                styleRes = R.style.NightNeonTheme;
                break;
            case 6:
                styleRes = R.style.DefaultSunsetTheme;
                break;
            case 7:
                styleRes = R.style.NightSunsetTheme;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }


        activity.setTheme(styleRes);
        return styleRes;
    }

    public final int applyThemeForMode(AppCompatActivity activity, boolean isDarkMode, boolean isNight) {
        Intrinsics.checkNotNullParameter((Object) activity, "activity");
        ThemeMode themeStyle = ((AppSettings) KoinJavaComponent.getKoin()
                .get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null))
                .getTheme(isDarkMode, isNight);
        // Throws a null-check exception if AppSettings returns no theme.
        Intrinsics.checkNotNullExpressionValue(themeStyle, "themeStyle");
        return this.applyTheme(activity, themeStyle);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
