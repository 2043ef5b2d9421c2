/*
 * Declares lookups of theme attributes by attribute id (drawable resource id, Drawable, raw data)
 * and of localized strings by key, with loadStrings to load them.
 */
package app.theme.api;

import android.graphics.drawable.Drawable;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

public interface ThemeResolver {
    @DrawableRes
    int getDrawableResId(@AttrRes int i);

    @Nullable
    Drawable getThemeDrawable(@AttrRes int i);

    int getThemeData(@AttrRes int i);

    String getString(String key);

    void loadStrings();
}
