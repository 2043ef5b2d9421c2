/*
 * Middle step of the login chain. It hands the settings response to a LoginProfileCallback and
 * starts the profile load, so the settings are applied only once the profile arrives.
 */
package app.login;

import app.core.model.JsonFunction;
import app.di.KoinHolder;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class LoginSettingsCallback implements JsonFunction {
    public final LoginPresenter presenter;

    public LoginSettingsCallback(LoginPresenter loginPresenter) {
        this.presenter = loginPresenter;
    }

    @Override
    public void onSuccess(JSONObject settingsData) {
        Intrinsics.checkNotNullParameter(settingsData, "settingsData");
        KoinHolder.getChainApi(this.presenter).loadProfile(new LoginProfileCallback(settingsData, this.presenter), new ProfileErrorCallback());
    }
}
