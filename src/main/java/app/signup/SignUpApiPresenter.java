/*
 * Implements the sign-up screen's operations by handing each call to a service looked up through
 * Koin: app settings, the session manager, the chain session, the chain API or the playback
 * controller. register is the one method with its own flow. On success it logs the returned tokens
 * into AuthSession, stores the email and loads server settings for SignUpSuccessCallback to apply.
 * On error it maps the server code to one of the callback's methods. With a null callback, the
 * outcome is not reported.
 */
package app.signup;

import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.membership.AuthSettings;
import app.security.AppResourceAccess;
import app.session.AuthSession;
import app.validation.InvalidField;

import app.di.KoinHolder;
import org.koin.core.KoinComponent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class SignUpApiPresenter extends AppResourceAccess implements SignUpMvpView, KoinComponent {
    /**
     * Receives sign-up outcomes. It may be null and is checked before use, both in the error path
     * and in SignUpSuccessCallback.
     */
    public final SignUpMvpView.SignUpCallbacks callback;

    public SignUpApiPresenter(SignUpMvpView.SignUpCallbacks callback) {
        this.callback = callback;
    }

    @Override // app.signup.SignUpMvpView
    public void completeSignUp() {
        KoinHolder.getPlaybackController(this).complete();
    }

    /**
     * Pushes theme 2, the value SignUpSuccessCallback reads as dark. The literal is valid JSON,
     * but JSONException is a checked exception, so it is rethrown unchecked through sneakyThrow.
     */
    @Override // app.signup.SignUpMvpView
    public void sendDarkTheme() {
        try {
            ChainApi chainApi = KoinHolder.getChainApi(this);
            chainApi.updateSettings(new JSONObject("{\"theme\":2}"), null, null);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override // app.signup.SignUpMvpView
    public void startSession() {
        KoinHolder.getSessionManager(this).startSession();
    }

    @Override // app.signup.SignUpMvpView
    public void applyDarkTheme() {
        KoinHolder.getAppSettings(this).setDarkTheme(true);
    }

    @Override // app.signup.SignUpMvpView
    public long getSyncTime() {
        return KoinHolder.getAppSettings(this).getLastProfileUpdate();
    }

    @Override // app.signup.SignUpMvpView
    public void syncSession(Function0<Unit> onComplete) {
        Intrinsics.checkNotNullParameter(onComplete, "onComplete");
        KoinHolder.getSessionManager(this).syncSession(false, onComplete);
    }

    @Override // app.signup.SignUpMvpView
    public boolean isSignUpCompleted() {
        return KoinHolder.getPlaybackController(this).isCompleted();
    }

    @Override // app.signup.SignUpMvpView
    public void markFirstLaunchDone() {
        KoinHolder.getAppSettings(this).setFirstLaunchDone(true);
    }

    @Override // app.signup.SignUpMvpView
    public void connect() {
        KoinHolder.getChainSession(this).connect();
    }

    @Override // app.signup.SignUpMvpView
    public void enableSession() {
        KoinHolder.getChainSession(this).setReconnectEnabled(true);
    }

    /**
     * Returns the reconnect flag that enableSession sets, not a separate connection check.
     */
    @Override // app.signup.SignUpMvpView
    public boolean isConnected() {
        return KoinHolder.getChainSession(this).isReconnectEnabled();
    }

    /**
     * ChainApi.register takes email, password and login, in a different order from this method's
     * parameters.
     */
    @Override // app.signup.SignUpMvpView
    public void register(String login, String email, String password) {
        Intrinsics.checkNotNullParameter(login, "login");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(password, "password");
        ((ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).register(email, password, login, new JsonFunction() { // from class: app.signup.SignUpApiPresenter.1
            @Override // app.core.model.JsonFunction
            public void onSuccess(JSONObject authData) {
                Intrinsics.checkNotNullParameter(authData, "authData");
                AuthSession authSession = AuthSession.INSTANCE;
                // optLong and optString fall back to 0 and an empty string when a key is missing,
                // so the login still happens with those values.
                long userId = authData.optLong("user_id");
                String accessToken = authData.optString("access_token");
                String refreshToken = authData.optString("refresh_token");
                long expiredAccess = authData.optLong("expired_access");
                authSession.login(new AuthSettings(userId, accessToken, refreshToken, expiredAccess));
                // The account's email, as a login stores it (re-entering the password shows it).
                KoinHolder.getAppSettings(SignUpApiPresenter.this).setEmail(email);
                ChainApi chainApi = KoinHolder.getChainApi(SignUpApiPresenter.this);
                SignUpApiPresenter signUpApiPresenter = SignUpApiPresenter.this;
                // Settings load next. Its error handler does nothing beyond a null check, so a
                // failed load never reaches the callback.
                chainApi.loadSettings(new SignUpSuccessCallback(signUpApiPresenter), new SignUpErrorCallback());
            }
        }, new JsonCallback() { // from class: app.signup.SignUpApiPresenter.2
            @Override // app.core.model.JsonCallback
            public void onError(JSONObject authErr) throws JSONException {
                Intrinsics.checkNotNullParameter(authErr, "authErr");
                // Code 1000 means field validation and is inspected below. 3000 goes to
                // onUsernameExists, 3008 to onEmailExists, and any other code to onSignUpError.
                int errorCode = KoinHolder.getJsonParser(SignUpApiPresenter.this).getErrorCode(authErr);
                SignUpApiPresenter signUpApiPresenter = SignUpApiPresenter.this;
                SignUpMvpView.SignUpCallbacks callbacks = signUpApiPresenter.callback;
                if (callbacks != null) {
                    if (errorCode != 1000) {
                        if (errorCode != 3000) {
                            if (errorCode != 3008) {
                                callbacks.onSignUpError();
                            } else {
                                callbacks.onEmailExists();
                            }
                        } else {
                            callbacks.onUsernameExists();
                        }
                    } else {
                        Iterable<InvalidField> invalidFields = KoinHolder.getJsonParser(signUpApiPresenter).getInvalidFields(authErr);
                        // The initial capacity is the collection's size when it is a Collection,
                        // else 10.
                        ArrayList<String> fieldNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(invalidFields, 10));
                        for (InvalidField invalidField : invalidFields) {
                            fieldNames.add(invalidField.fieldName);
                        }
                        // A rejected username goes to onUsernameInvalid; any other set of invalid
                        // fields goes to recovery.
                        if (fieldNames.contains("username")) {
                            SignUpApiPresenter.this.callback.onUsernameInvalid();
                        } else {
                            SignUpApiPresenter.this.callback.onSignUpError();
                        }
                    }
                }
            }
        });
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception propagates
        // unchanged. The RuntimeException return type lets a caller write throw sneakyThrow(e) and
        // satisfy the compiler.
        throw (T) thrown;
    }
}
