/*
 * Carries out the reenter-password presenter's requests through services from KoinHolder and
 * reports the results back to that presenter. login resets queued work and the auth session and
 * sends the credentials. A successful answer is accepted only for the stored user id, which saves
 * its tokens and calls onLoginSuccess; any other user id calls onWrongAccount. logout stops the
 * messaging service and marks the app logged out, and the other methods forward to the chain
 * session or the session manager.
 */
package app.auth.login;

import android.content.Context;
import android.content.Intent;

import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.membership.AuthSettings;
import app.prefs.state.AppStateStore;
import app.security.AppResourceAccess;
import app.session.AuthSession;
import app.settings2.AppSettings;
import app.ui.contract.ViewHost;
import app.di.KoinHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import org.greenrobot.eventbus.EventBus;
import org.talnefen.messenger.events.MyFirebaseMessagingService;
import org.json.JSONObject;

public final class LoginInteractorImpl extends AppResourceAccess implements LoginInteractor {
    public final ReenterPassPresenter presenter;

    public LoginInteractorImpl(ReenterPassPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void login(String email, String password) {
        // Queued tasks and the in-memory auth session from before are cleared before a new login;
        // the login time is stamped before sending and again after success.
        KoinHolder.getTaskQueue(this).clear();
        KoinHolder.getTaskQueue(this).reset();
        AuthSession.INSTANCE.reset();
        KoinHolder.getAppSettings(this).setLastLoginTime(System.currentTimeMillis());
        KoinHolder.getChainApi(this).login(email, password, new JsonFunction() {
            @Override
            public void onSuccess(JSONObject authData) {
                // optLong and optString give 0 and an empty string for missing fields, so an
                // answer without user_id matches only when the stored user id is also 0.
                long userId = authData.optLong("user_id");
                String accessToken = authData.optString("access_token");
                String refreshToken = authData.optString("refresh_token");
                long expiredAccess = authData.optLong("expired_access");
                AuthSettings settings = new AuthSettings(userId, accessToken, refreshToken, expiredAccess);
                // Only the account that was signed in before may be restored here.
                if (settings.userId == KoinHolder.getAppSettings(LoginInteractorImpl.this).getUserId()) {
                    AuthSession session = AuthSession.INSTANCE;
                    // The in-memory session takes the tokens first; the following lines copy the
                    // logged-in flag, user id, both tokens and expiry into AppSettings and the
                    // user id into AppStateStore, all before the presenter is told.
                    session.login(settings);
                    ((AppSettings) session.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setLoggedIn(true);
                    ((AppSettings) session.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setUserId(settings.userId);
                    ((AppSettings) session.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setAccessToken(settings.accessToken);
                    ((AppSettings) session.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setRefreshToken(settings.refreshToken);
                    ((AppSettings) session.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setAccessExpiry(settings.expiredAccess);
                    ((AppStateStore) session.getKoin().get(Reflection.getOrCreateKotlinClass(AppStateStore.class), null, null)).setUserId(settings.userId);
                    // onLoginSuccess may open the PIN or main screen; the second time stamp is
                    // written only after it returns.
                    LoginInteractorImpl.this.presenter.onLoginSuccess();
                    KoinHolder.getAppSettings(LoginInteractorImpl.this).setLastLoginTime(System.currentTimeMillis());
                } else {
                    // Nothing from the answer is stored; the presenter only reports the mismatch
                    // to its screen.
                    LoginInteractorImpl.this.presenter.onWrongAccount();
                }
            }
        }, new JsonCallback() {
            @Override
            public void onError(JSONObject authErr) {
                int errorCode = KoinHolder.getJsonParser(LoginInteractorImpl.this).getErrorCode(authErr);
                // Only error codes 3003 and 1000 reach onLoginFailed; any other error produces no
                // presenter callback.
                if (errorCode == 3003 || errorCode == 1000) {
                    LoginInteractorImpl.this.presenter.onLoginFailed();
                }
            }
        });
    }

    @Override
    public String getSavedEmail() {
        return KoinHolder.getAppSettings(this).getEmail();
    }

    @Override
    public boolean needsVerification() {
        return KoinHolder.getSessionManager(this).needsVerification();
    }

    @Override
    public void connect() {
        KoinHolder.getChainSession(this).connect();
    }

    @Override
    public void logout() {
        // The context comes from the presenter's screen; with no screen attached, the service is
        // not stopped, but the flags below are still written.
        ViewHost viewHost = this.presenter.getScreen();
        Context context;
        if (viewHost == null) {
            context = null;
        } else {
            context = viewHost.getContext();
        }
        if (context != null) {
            context.stopService(new Intent(context, MyFirebaseMessagingService.class));
        }
        KoinHolder.getAppSettings(this).setLoggedIn(false);
        KoinHolder.getAppSettings(this).setIsQuited(true);
        EventBus eventBus = EventBus.getDefault();
        // Removing all sticky events from the default EventBus means subscribers registered later
        // receive none of the earlier sticky posts.
        eventBus.removeAllStickyEvents();
    }

    @Override
    public boolean isConnected() {
        // Answers with the chain session's reconnect flag; startLogin uses this to choose between
        // logging in now and connecting first.
        return KoinHolder.getChainSession(this).isReconnectEnabled();
    }

    @Override
    public void disconnect() {
        KoinHolder.getChainSession(this).setReconnectEnabled(true);
    }

    @Override
    public void syncSession(boolean clearSession, Function0<Unit> onComplete) {
        KoinHolder.getSessionManager(this).syncSession(clearSession, onComplete);
    }
}
