/*
 * Applies the settings returned after sign-up to the local app settings, then reports success. It
 * stamps the profile update time and turns on dark theme when theme is 2. It stores the settings
 * version (-1 if absent) and a language code taken from the locale. Finally it runs SessionCleaner
 * and stamps the time again before calling onSignedUp on a non-null callback.
 */
package app.signup;

import app.core.model.JsonFunction;
import app.session.SessionCleaner;

import app.di.KoinHolder;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class SignUpSuccessCallback implements JsonFunction {
    public final SignUpApiPresenter presenter;

    public SignUpSuccessCallback(SignUpApiPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // app.core.model.JsonFunction
    public void onSuccess(JSONObject data) {
        Intrinsics.checkNotNullParameter(data, "data");
        KoinHolder.getAppSettings(this.presenter).setLastProfileUpdate(System.currentTimeMillis());
        int theme = data.optInt("theme");
        int version = data.optInt("version", -1);
        String locale = data.optString("locale", "");
        data.optBoolean("push", false);
        data.optBoolean("txtsize", false);
        data.optString("fcm_token", "");
        Intrinsics.areEqual(locale, "RU");
        boolean darkTheme = theme == 2;
        KoinHolder.getAppSettings(this.presenter).setDarkTheme(darkTheme);
        KoinHolder.getAppSettings(this.presenter).setSettingsVersion(version);
        KoinHolder.getAppSettings(this.presenter).setDarkTheme(theme == 2);
        // An absent or empty locale also gives 0. The comparison is case-sensitive, so ru in lower
        // case maps to 1.
        if (locale.length() != 0) {
            // 0 for Russian, 1 for any other locale
            int language = !Intrinsics.areEqual("RU", locale) ? 1 : 0;
            KoinHolder.getAppSettings(this.presenter).setLanguage(language);
            KoinHolder.getAppSettings(this.presenter).setLanguage(language);
        } else {
            KoinHolder.getAppSettings(this.presenter).setLanguage(0);
        }
        SessionCleaner.INSTANCE.cleanup();
        KoinHolder.getAppSettings(this.presenter).setLastProfileUpdate(System.currentTimeMillis());
        SignUpMvpView.SignUpCallbacks callbacks = this.presenter.callback;
        if (callbacks != null) {
            callbacks.onSignedUp();
        }
    }
}
