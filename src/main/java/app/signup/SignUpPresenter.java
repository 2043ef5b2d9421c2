/*
 * Presenter for the sign-up and login form. validateForm checks the fields by
 * FormStateMonitor.state and reports each problem through errorToggle. attemptSignUp registers at
 * once when connected; otherwise it connects and leaves pendingSubmit set, so
 * onNewMessage(Counter) submits once a value of 0 arrives. Registration replies come back through
 * the SignUpCallbacks methods, which post runnables to the UI thread. Login results reach the
 * inner LoginCallbacks, which chooses the next step from the session manager's state. Both
 * @Subscribe handlers receive events only between onStart and onDestroy.
 */
package app.signup;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import app.core.InputValidator;
import app.core.model.LoadingView;
import app.input.spacecheck.SpaceValidator;
import app.login.LoginPresenter;
import app.login.LoginView;
import app.passwordrecovery.PasswordRecoveryModel;
import app.passwordrecovery.PasswordRecoveryModelImpl;
import app.registration.ui.FormStateMonitor;
import app.registration.ui.SignUpNavigator;
import app.session.AuthSession;
import app.ui.BaseView;
import app.ui.contract.ResourceProvider;
import app.ui.contract.ScreenHost;
import app.event.model.OnArchiveStarted;
import connection.Counter;
import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.google.firebase.analytics.FirebaseAnalytics;
import org.talnefen.messenger.app.App;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Презентер экрана регистрации: проверяет поля формы, отправляет регистрацию
 * и после входа через {@link LoginPresenter} выбирает следующий шаг.
 *
 * Реализует {@link ScreenHost} (предоставление ресурсов) и
 * {@link SignUpMvpView.SignUpCallbacks} (реакции на ответы регистрации).
 */
public final class SignUpPresenter
        extends BaseView
        implements ScreenHost, SignUpMvpView.SignUpCallbacks {

    /**
     * The view host, which supplies field text, strings, the UI thread and navigation; the posted
     * runnables and actions reach it through this field.
     */
    public final SignUpHost view;

    /**
     * Shared with the posted actions. State 1 submits a login and state 2 a registration; states 3
     * and 4 change validation and refreshScreen.
     */
    public final FormStateMonitor stateMonitor;
    public final SignUpNavigator errorToggle;
    public final LoadingView progressToggle;

    /**
     * Must be true for attemptSignUp or onNewMessage to submit anything, and is cleared only after
     * a request is sent.
     */
    public boolean pendingSubmit;

    /**
     * Assigned in the constructor to a SignUpApiPresenter that wraps this presenter.
     */
    public SignUpMvpView signUpApi;
    public final LoginView loginCallbacks;
    /**
     * Built around loginCallbacks, so login results reach the inner LoginCallbacks class.
     */
    public final LoginPresenter loginPresenter;
    public final PasswordRecoveryModelImpl emailChecker;

    /**
     * Returns signUpApi, which the constructor sets to a SignUpApiPresenter; before that
     * assignment the field is still null.
     */
    @Override
    public ResourceProvider getResourceProvider() {
        return signUpApi;
    }

    public SignUpPresenter(SignUpHost view,
                           FormStateMonitor stateMonitor,
                           SignUpNavigator errorToggle,
                           LoadingView progressToggle) {
        this.view = view;
        this.stateMonitor = stateMonitor;
        this.errorToggle = errorToggle;
        this.progressToggle = progressToggle;

        // Receives LoginPresenter's results. Its getResourceProvider reads loginPresenter when
        // called, so it returns null only if called before the constructor assigns that field.
        final class LoginCallbacks extends BaseView implements LoginView {
            @Override
            public ResourceProvider getResourceProvider() {
                return SignUpPresenter.this.loginPresenter;
            }

            public void onLogin() {
                SignUpPresenter presenter = SignUpPresenter.this;
                Context context = presenter.view.getContext();
                // The sync time is sent with the "login" analytics event as its "index" value.
                long elapsedTime = presenter.signUpApi.getSyncTime();
                // Ошибки аналитики не прерывают вход
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("content", Build.VERSION.RELEASE);
                    bundle.putString("index", String.valueOf(elapsedTime));
                    FirebaseAnalytics.getInstance(context).logEvent("login", bundle);
                } catch (Exception e) {
                }

                // Progress is posted before completeSignUp and before the session branch is
                // chosen.
                presenter.view.runOnUiThread(new ShowProgressRunnable(presenter));
                presenter.signUpApi.completeSignUp();

                // Three outcomes: logged in and needing verification, logged in otherwise
                // (syncSession, then ShowLoadingAction), or not logged in (startSession or recordLoginAndStartSession, then
                // syncSession with ShowConfirmationAction).
                if (KoinHolder.getSessionManager(presenter.loginPresenter).hasPrivateKey()) {
                    // With a private key and pending verification, only LoadViewRunnable is posted
                    // and syncSession is not called.
                    if (KoinHolder.getSessionManager(presenter.loginPresenter).needsVerification()) {
                        presenter.view.runOnUiThread(new LoadViewRunnable(presenter));
                    } else {
                        KoinHolder.getSessionManager(presenter.loginPresenter)
                                .syncSession(true, new ShowLoadingAction(presenter));
                    }
                } else {
                    // The same flag chooses startSession() or recordLoginAndStartSession() and is also passed on to
                    // syncSession.
                    boolean savedStartTime = KoinHolder.getAppSettings(presenter.loginPresenter).getLastLoginTime()
                            == KoinHolder.getClock(presenter.loginPresenter).now();

                    // The flag is true only when the stored last login time exactly equals the
                    // clock's current reading. For example, stored 1000 and now 1000 gives
                    // startSession followed by syncSession(true), while now 1001 gives
                    // recordLoginAndStartSession followed by syncSession(false).
                    if (savedStartTime) {
                        KoinHolder.getSessionManager(presenter.loginPresenter).startSession();
                    } else {
                        KoinHolder.getSessionManager(presenter.loginPresenter).recordLoginAndStartSession();
                    }

                    KoinHolder.getSessionManager(presenter.loginPresenter).syncSession(savedStartTime,
                                                 new ShowConfirmationAction(presenter));
                }
            }

            // LoginPresenter reports under LoginView's names.
            @Override
            public void onLoginSuccess() {
                onLogin();
            }

            @Override
            public void onLoginFailed() {
                // A failed login is handled the same way as a cancel: ShowWrongLoginRunnable is
                // posted.
                onLoginCancel();
            }

            public void onLoginCancel() {
                SignUpPresenter presenter = SignUpPresenter.this;
                presenter.view.runOnUiThread(new ShowWrongLoginRunnable(presenter));
            }
        }

        // loginCallbacks must exist before loginPresenter, which takes it. signUpApi receives this
        // presenter while the constructor is still running.
        loginCallbacks = new LoginCallbacks();
        signUpApi = new SignUpApiPresenter(this);
        loginPresenter = new LoginPresenter(loginCallbacks);
        emailChecker = new PasswordRecoveryModelImpl();
    }

    /**
     * When the view is not attached, neither call runs. sendDarkTheme always runs before applyDarkTheme.
     */
    public static final void refreshIfAttached(SignUpPresenter presenter) {
        if (presenter.view.isViewAttached()) {
            presenter.signUpApi.sendDarkTheme();
            presenter.signUpApi.applyDarkTheme();
        }
    }

    /**
     * Проверяет имя, email, пароль и согласие с условиями, показывает ошибки
     * и возвращает {@code true}, если форму можно отправлять.
     */
    public boolean validateForm() {
        // Username result codes: 1 means spaces, 2 format, 3 too short and 4 too long. Any other
        // non-zero value shows nothing and leaves formValid unchanged.
        int usernameResult = InputValidator.validateUsername(view.getUsernameText());

        boolean formValid = true;

        // The username is checked only in state 2, and only when the validator reported a problem.
        if (stateMonitor.state == 2 && usernameResult != 0) {
            switch (usernameResult) {
                case 0: {
                    errorToggle.hideMessageEmail();
                    break;
                }
                case 1:
                    errorToggle.showUsernameError(view.loadString("nickname_no_space_signup"));
                    formValid = false;
                    break;
                case 2:
                    errorToggle.showUsernameError(view.loadString("usernameFormatErrorSignUp"));
                    formValid = false;
                    break;
                case 3:
                    errorToggle.showUsernameError(view.loadString("nicknameMinLength"));
                    formValid = false;
                    break;
                case 4:
                    errorToggle.showUsernameError(view.loadString("nicknameMaxLength"));
                    formValid = false;
                    break;
                default:
                    break;
            }
        }

        // getEmailText() is the value checked as the email, here and in checkEmailAvailability.
        // The error shown depends on SpaceValidator's result for the trimmed text.
        if (!InputValidator.isValidEmail(view.getEmailText())) {
            String candidate = view.getEmailText().trim();
            boolean hasSpaces = SpaceValidator.INSTANCE.containsWhitespace(candidate);

            if (hasSpaces) {
                errorToggle.showFieldError(view.loadString("email_no_space"));
            } else {
                errorToggle.showFieldError(view.loadString("wrongEmailSignUp"));
            }

            formValid = false;

        } else {
            errorToggle.hideMessageEmail();
        }

        // In state 3 any password error is hidden without checking. In state 1 only the length is
        // checked, 8 to 50 inclusive: 7 characters shows the minimum error, 50 passes and 51 shows
        // the maximum error. Other states use validatePassword.
        if (stateMonitor.state == 3) {
            errorToggle.hideMessagePassword();
        } else if (stateMonitor.state == 1) {
            if (view.getPasswordText().length() < 8) {
                errorToggle.showPasswordError(view.loadString("passwordMinLengthErrorSignUp"));
                formValid = false;
            } else if (view.getPasswordText().length() > 50) {
                errorToggle.showPasswordError(view.loadString("passwordMaxLengthErrorSignUp"));
                formValid = false;
            } else {
                errorToggle.hideMessagePassword();
            }
        } else {
            // Code 0 hides the error, and codes 1, 3 and 4 show one. Any other code leaves both
            // the message and formValid unchanged.
            int passwordResult = InputValidator.validatePassword(view.getPasswordText());

            if (passwordResult == 0) {
                errorToggle.hideMessagePassword();
            } else {
                switch (passwordResult) {
                    case 1:
                        errorToggle.showPasswordError(view.loadString("password_no_space"));
                        formValid = false;
                        break;

                    case 3:
                        errorToggle.showPasswordError(view.loadString("passwordMinLengthErrorSignUp"));
                        formValid = false;
                        break;
                    case 4:
                        errorToggle.showPasswordError(view.loadString("passwordMaxLengthErrorSignUp"));
                        formValid = false;
                        break;
                }
            }
        }

        // Consent is required only in state 2.
        if (stateMonitor.state == 2 && !view.isSignUpEnabled()) {
            errorToggle.showGeneralError(view.loadString("you_should_apply_confidence"));
            formValid = false;
        }

        // Every check runs even after an earlier failure, so all the errors are shown together;
        // the result is true only if none failed.
        return formValid;
    }

    /**
     * Если email не пуст, показывает прогресс и запускает проверку email.
     */
    public final void checkEmailAvailability() {
        // An empty email skips the request entirely: no overlay change and no callback.
        String email = view.getEmailText();
        if (email.length() > 0) {
            progressToggle.hideOverlay();

            PasswordRecoveryModel.RecoveryCallback callback =
                    new PasswordRecoveryModel.RecoveryCallback() {
                        @Override
                        public void onSuccess() {
                            // Both callbacks post to the UI thread, because the model may call
                            // them from elsewhere.
                            view.runOnUiThread(new PasswordRecoveryRunnable(SignUpPresenter.this));
                        }

                        @Override
                        public void onError() {
                            view.runOnUiThread(new ShowWrongEmailRunnable(SignUpPresenter.this));
                        }
                    };
            // The model sends forgot_password with the same success and error wrappers.
            emailChecker.requestPasswordReset(email, callback);
        }
    }

    /**
     * Отправляет регистрацию, если форма валидна; без соединения сначала подключается,
     * и отправка выполняется из {@link #onNewMessage(Counter)}.
     */
    public final void attemptSignUp() {
        try {
            // Because of short-circuiting, validateForm, and so any error display, runs only when
            // pendingSubmit is true. A submit that is not pending and an invalid form both end in
            // clearBusy.
            if (pendingSubmit && validateForm()) {
                // Sync is enabled and the session switched on before connectivity is checked, so
                // the connect branch also leaves them set.
                App.isSyncEnabled = true;

                signUpApi.enableSession();

                if (signUpApi.isConnected()) {
                    signUpApi.register(view.getUsernameText(),
                                                 view.getEmailText(), view.getPasswordText());
                    pendingSubmit = false;
                    progressToggle.hideOverlay();
                } else {
                    // pendingSubmit stays true here, so onNewMessage sends the registration after
                    // the connection reports 0.
                    signUpApi.connect();
                }
            } else {
                view.clearBusy();
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed; pendingSubmit keeps whatever value it had.
            e.printStackTrace();
        }
    }

    @Override
    public void onUsernameInvalid() {
        view.runOnUiThread(new UsernameFormatErrorNotifier(this));
        // The auth session is reset after the error is posted. onUsernameExists and onEmailExists
        // follow the same pattern.
        AuthSession.INSTANCE.reset();
    }

    @Override
    public void refreshScreen() {
        // The screen closes only in state 4; in other states the call does nothing.
        if (stateMonitor.state == 4) {
            view.runOnUiThread(new FinishAfterSignUp(this));
        }
    }

    @Override
    public void onSignedUp() {
        Context context = view.getContext();
        // This mirrors the login analytics, but under the "sign_up" event; a failure here does not
        // stop startSession.
        long elapsedTime = signUpApi.getSyncTime();
        // Ошибки аналитики не прерывают регистрацию
        try {
            Bundle bundle = new Bundle();
            bundle.putString("content", Build.VERSION.RELEASE);
            bundle.putString("index", String.valueOf(elapsedTime));
            FirebaseAnalytics.getInstance(context).logEvent("sign_up", bundle);
        } catch (Exception e) {
        }

        signUpApi.startSession();

        // Run through syncSession after startSession. It posts SignUpCompleteRunnable to the
        // UI thread.
        final class SignUpDoneAction extends Lambda<Unit> implements Function0<Unit> {
            @Override
            public Unit invoke() {
                SignUpPresenter presenter = SignUpPresenter.this;
                presenter.view.runOnUiThread(new ShowProgressAndLoadRunnable(presenter));
                return Unit.INSTANCE;
            }

            public SignUpDoneAction() {
                super(0);
            }
        }

        signUpApi.syncSession(new SignUpDoneAction());
    }

    @Override
    public void onSignUpError() {
        view.runOnUiThread(new ShowErrorRunnable(this));
    }

    @Override
    public void onDestroy() {
        // Unregistering happens only here: onStop keeps the subscription, so events still arrive
        // while the screen is stopped.
        EventBus.getDefault().unregister(this);
    }

    /**
     * При значении 0 отправляет отложенную регистрацию или вход,
     * если форма валидна.
     */
    @Subscribe
    public final void onNewMessage(Counter onSocketConnectionChange) {
        try {
            // Submits only when the counter value is 0, a submit is pending and the form
            // validates. States other than 1 and 2 send nothing but still clear pendingSubmit and
            // hide the overlay.
            if (onSocketConnectionChange.value == 0
                    && pendingSubmit
                    && validateForm()) {

                switch (stateMonitor.state) {
                    case 1:
                        loginPresenter.login(view.getEmailText(), view.getPasswordText());
                        break;
                    case 2:
                        signUpApi.register(view.getUsernameText(),
                                                     view.getEmailText(), view.getPasswordText());
                        break;
                }

                pendingSubmit = false;
                progressToggle.hideOverlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // The guard keeps a repeated onStart from registering twice, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // no-op
    }

    @Override
    public void onUsernameExists() {
        view.runOnUiThread(new UsernameExistsNotifier(this));
        AuthSession.INSTANCE.reset();
    }

    @Override
    public void onEmailExists() {
        view.runOnUiThread(new EmailExistsNotifier(this));
        AuthSession.INSTANCE.reset();
    }

    @Subscribe
    public final void onNewMessage(OnArchiveStarted event) {
        // When archiving starts, the screen closes without animation, whatever the form state.
        view.finishWithoutAnimation();
    }

}
