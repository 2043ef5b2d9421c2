/*
 * Drives email and password login through the chain API. On success it saves the returned tokens
 * and the email, then starts a chain of loads: settings (LoginSettingsCallback), then profile
 * (LoginProfileCallback), which reports success to the view. On failure, only error codes 3003 and
 * 1000 call onLoginFailed on the view. Any other error code gives the view no callback at all.
 */
package app.login;

import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonErrorCallback;
import app.core.model.JsonFunction;
import app.membership.AuthSettings;
import app.security.AppResourceAccess;
import app.session.AuthSession;
import app.ui.contract.ResourceProvider;
import app.di.KoinHolder;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class LoginPresenter extends AppResourceAccess implements ResourceProvider {
    public final LoginView view;

    public LoginPresenter(LoginView loginView) {
        super();
        Intrinsics.checkNotNullParameter(loginView, "presenter");
        this.view = loginView;
    }

    public void login(String email, String password) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(password, "password");
        // The timestamp is written before the request is sent, so it changes even when login
        // fails.
        KoinHolder.getAppSettings(this).setLastProfileUpdate(System.currentTimeMillis());
        KoinHolder.getChainApi(this).login(email, password, new JsonFunction() {
            @Override
            public void onSuccess(JSONObject authData) {
                Intrinsics.checkNotNullParameter(authData, "authData");
                AuthSession authSession = AuthSession.INSTANCE;
                Intrinsics.checkNotNullParameter(authData, "jsonObject");
                // optLong and optString return 0 or an empty string for missing keys instead of
                // throwing. A partial response therefore still reaches saveTokens, with those
                // defaults in place.
                long userId = authData.optLong("user_id");
                String accessToken = authData.optString("access_token");
                String refreshToken = authData.optString("refresh_token");
                long expiredAccess = authData.optLong("expired_access");
                Intrinsics.checkNotNullExpressionValue(accessToken, "accessToken");
                Intrinsics.checkNotNullExpressionValue(refreshToken, "refreshToken");
                // Tokens are stored before anything else in this handler, so both later loads run
                // with the new session saved.
                authSession.saveTokens(new AuthSettings(userId, accessToken, refreshToken, expiredAccess));
                // The account's email, which re-entering the password after a lost session shows (the
                // profile sync stores it too, but later).
                KoinHolder.getAppSettings(LoginPresenter.this).setEmail(email);
                ChainApi chainApi = KoinHolder.getChainApi(LoginPresenter.this);
                LoginPresenter presenter = LoginPresenter.this;
                // The settings load starts only after the tokens and email are stored. Its result
                // feeds the profile load, which in turn ends the chain.
                chainApi.loadSettings(new LoginSettingsCallback(presenter), new SettingsErrorCallback());
            }
        }, new JsonErrorCallback() {
            @Override
            public void onError(JSONObject authErr) {
                Intrinsics.checkNotNullParameter(authErr, "authErr");
                // getErrorCode is evaluated up to twice on the same error object. For example, a
                // code of 3003 or 1000 reports failure, while a code of 2000 returns silently.
                if (KoinHolder.getJsonParser(LoginPresenter.this).getErrorCode(authErr) == 3003 || KoinHolder.getJsonParser(LoginPresenter.this).getErrorCode(authErr) == 1000) {
                    LoginPresenter.this.view.onLoginFailed();
                }
            }
        });
    }
}
