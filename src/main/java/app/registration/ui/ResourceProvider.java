package app.registration.ui;

import android.content.res.Resources;

import androidx.annotation.AttrRes;

/**
 * getLocalizedString may return null. LoadingFormController falls back to an empty string.
 */
public interface ResourceProvider {
    int getThemeColor(@AttrRes int attrRes);
    String getLocalizedString(String key);
    Resources getAppResources();

    // The names SignUpFormView2 and the sign-up helpers use.
    default int getAttrColor(@AttrRes int attrRes) {
        return getThemeColor(attrRes);
    }

    default String getStringByKey(String key) {
        return getLocalizedString(key);
    }

    default Resources provideResources() {
        return getAppResources();
    }

    default Resources getResources2() {
        return getAppResources();
    }
}
