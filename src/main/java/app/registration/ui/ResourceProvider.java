/*
 * Supplies theme colors, localized strings by key, and app Resources to sign-up classes.
 */
package app.registration.ui;

import android.content.res.Resources;

import androidx.annotation.AttrRes;

public interface ResourceProvider {
    int getThemeColor(@AttrRes int attrRes);
    String getLocalizedString(String key);
    Resources getAppResources();
}
