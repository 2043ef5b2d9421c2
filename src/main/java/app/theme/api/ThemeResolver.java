package app.theme.api;

import android.graphics.drawable.Drawable;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * Resolves theme attributes and localized strings. loadStrings must run before getString.
 */
public interface ThemeResolver {
    // 14: getString under the names the dialogs and the permission dialog use
    default String get(String key) {
        return getString(key);
    }

    default String localize(String key) {
        return getString(key);
    }

    @DrawableRes
    int getDrawableResId(@AttrRes int i);

    @Nullable
    Drawable getThemeDrawable(@AttrRes int i);

    int getThemeData(@AttrRes int i);

    String getString(String key);

    /** 03: the sign-up screen's name for a localized text. */
    default String getText(String key) {
        return getString(key);
    }

    /** getString under the name the message formatter calls it by. */
    default String string(String key) {
        return getString(key);
    }

    /** getString under the name the deadline messages call it by. */
    default String d(String key) {
        return getString(key);
    }

    void loadStrings();

    /** 05: getThemeDrawable under the name the chat's file and audio rows call it by. */
    default Drawable getDrawable(@AttrRes int i) {
        return getThemeDrawable(i);
    }
}
