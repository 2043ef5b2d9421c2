/*
 * Final step of the login chain. It takes the settings response captured by LoginSettingsCallback
 * together with the profile response. It stores the key upload time, theme, version and language
 * in app settings, then runs SessionCleaner's cleanup. Only then does it refresh the last profile
 * update time and tell the view that login succeeded.
 */
package app.login;

import app.core.model.JsonFunction;
import org.koin.java.KoinJavaComponent;
import app.message.data.MessageStore;
import app.session.SessionCleaner;
import app.di.KoinHolder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.json.JSONObject;

public final class LoginProfileCallback implements JsonFunction {
    public final JSONObject settings;
    public final LoginPresenter presenter;

    public LoginProfileCallback(JSONObject settingsData, LoginPresenter loginPresenter) {
        this.settings = settingsData;
        this.presenter = loginPresenter;
    }

    @Override
    public void onSuccess(JSONObject profileData) {
        Intrinsics.checkNotNullParameter(profileData, "profileData");
        // Stored as -1 when the profile has no key_upload field.
        long keyUpload = profileData.optLong("key_upload", -1L);
        KoinHolder.getAppSettings(this.presenter).setPgpServerKeyTimestamp(keyUpload);
        JSONObject object = this.settings;
        Intrinsics.checkNotNullParameter(object, "jsonObject");
        // A missing theme reads as 0, so only a theme of exactly 2 passes true to setCurrentTheme.
        int theme = object.optInt("theme");
        // A missing version is stored as -1.
        int version = object.optInt("version", -1);
        String locale = object.optString("locale", "");
        object.optBoolean("push", false);
        object.optBoolean("txtsize", false);
        String fcmToken = object.optString("fcm_token", "");
        Intrinsics.checkNotNullExpressionValue(locale, "locale");
        Intrinsics.checkNotNullExpressionValue(fcmToken, "fcmToken");
        Intrinsics.checkNotNullParameter(locale, "locale");
        Intrinsics.checkNotNullParameter(fcmToken, "fcmToken");
        Intrinsics.areEqual(locale, "RU");
        KoinHolder.getAppSettings(this.presenter).setCurrentTheme(theme == 2);
        KoinHolder.getAppSettings(this.presenter).setVersion(version);
        KoinHolder.getAppSettings(this.presenter).setCurrentTheme(theme == 2);
        // An empty or missing locale stores language 0. "RU" also gives 0, while a locale such as
        // "EN" gives 1.
        if (!Intrinsics.areEqual(locale, "")) {
            // any locale other than "RU" selects language 1
            int language = !Intrinsics.areEqual("RU", locale) ? 1 : 0;
            KoinHolder.getAppSettings(this.presenter).setLanguage(language);
            KoinHolder.getAppSettings(this.presenter).setLanguage(language);
        } else {
            KoinHolder.getAppSettings(this.presenter).setLanguage(0);
        }
        // Cleanup runs before the timestamp and the success callback, so the view is told only
        // after it has finished.
        SessionCleaner.INSTANCE.cleanup();
        KoinHolder.getAppSettings(this.presenter).setLastProfileUpdate(System.currentTimeMillis());
        // This is the only place the view learns of success. A failed settings or profile load
        // ends in an error callback that tells the view nothing.
        this.presenter.view.onLoginSuccess();
    }
}
