/*
 * Presenter for the reenter-password screen that drives login through its LoginInteractor and
 * passes the interactor's callbacks on to the screen. startLogin marks a login as pending and then
 * either logs in at once, when the interactor reports a connection, or asks it to connect. A
 * Counter event from the default EventBus whose value is 0, arriving while the flag is still set,
 * then sends the current fields. Each screen call is guarded, because detachView sets the screen
 * to null.
 */
package app.auth.login;

import connection.Counter;
import app.ui.BaseView;
import app.ui.contract.ResourceProvider;
import app.ui.contract.ViewHost;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.talnefen.messenger.app.App;

public final class ReenterPassPresenterImpl extends BaseView implements ReenterPassPresenter {
    /**
     * Created in the constructor with this presenter as its callback target, and also served as
     * the resource provider.
     */
    public LoginInteractor interactor;
    /**
     * Set by startLogin and cleared by cancelLogin or right after the credentials are sent, which
     * stops later Counter events from sending them again.
     */
    public boolean loginPending;
    public ReenterPassScreen view;

    public ReenterPassPresenterImpl(ReenterPassScreen view) {
        this.view = view;
        this.interactor = new LoginInteractorImpl(this);
    }

    @Override
    public ResourceProvider getResourceProvider() {
        return this.interactor;
    }

    @Override
    public ReenterPassScreen getScreen() {
        return this.view;
    }

    @Override
    public void onStart() {
        // The guard matters because EventBus throws when the same subscriber is registered twice,
        // and onStart can run again while already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public final void onNewMessage(Counter onSocketConnectionChange) {
        try {
            ReenterPassScreen screen = this.view;
            if (screen != null) {
                // Needs a pending login, a non-empty email and password, and a Counter value of 0.
                // For example, a value of 1 or an empty password leaves the request pending for a
                // later event.
                boolean equals = this.loginPending && screen.getEmail().length() > 0 && screen.getPassword().length() > 0 && onSocketConnectionChange.value == 0 && screen.getEmail().length() > 0 && screen.getPassword().length() > 0;
                if (equals) {
                    this.interactor.login(screen.getEmail(), screen.getPassword());
                    this.loginPending = false;
                    screen.hideOverlay();
                }
            }
        } catch (Exception ex) {
            // Any exception is printed and swallowed; if it happens before the clear, loginPending
            // stays set.
            ex.printStackTrace();
        }
    }

    @Override
    public void startLogin() {
        this.loginPending = true;
        ViewHost viewHost = this.view;
        if (viewHost != null) {
            viewHost.bindViews();
        }
        try {
            if (this.loginPending) {
                App.Companion companion = App.COMPANION;
                App.isSyncEnabled = true;
                this.interactor.disconnect();
                ReenterPassScreen screen = this.view;
                if (screen != null) {
                    boolean equals = screen.getEmail().length() > 0 && screen.getPassword().length() > 0;
                    if (equals) {
                        if (this.interactor.isConnected()) {
                            this.interactor.login(screen.getEmail(), screen.getPassword());
                            this.loginPending = false;
                            screen.hideOverlay();
                        } else {
                            // When not connected, only a connection is requested; onNewMessage
                            // sends the login later, while loginPending is still true.
                            this.interactor.connect();
                        }
                    } else {
                        // If the email or password is empty, a toast asks for both fields and
                        // loginPending stays true.
                        screen.showToast(translate("fill_fields"), 1);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void restoreEmail() {
        ReenterPassScreen screen = this.view;
        if (screen != null) {
            screen.setEmail(this.interactor.getSavedEmail());
        }
    }

    @Override
    public void cancelLogin() {
        // Only the flag is cleared: a connection already requested stays, but its Counter event no
        // longer sends credentials.
        this.loginPending = false;
    }

    @Override
    public void onWrongAccount() {
        ReenterPassScreen screen = this.view;
        if (screen != null) {
            screen.showWrongAccount();
        }
    }

    @Override
    public void onLoginSuccess() {
        // Only the chrome change is posted to the UI thread. hideFieldKeyboards and the steps below run
        // on the calling thread.
        ReenterPassScreen screen = this.view;
        if (screen != null) {
            screen.runOnUiThread(new LoginLoaderRunnable(this));
        }
        ReenterPassScreen loadingScreen = this.view;
        if (loadingScreen != null) {
            loadingScreen.hideFieldKeyboards();
        }
        // With a PIN, the PIN screen opens directly. Otherwise the session is synced first
        // without clearing, and the main screen opens when the sync finishes.
        if (this.interactor.needsVerification()) {
            ReenterPassScreen pinScreen = this.view;
            if (pinScreen != null) {
                pinScreen.openPinScreen();
            }
        } else {
            // Runs when the non-clearing sync completes and reads the screen field at that point,
            // so nothing opens if the screen was detached in the meantime.
            final class SessionSyncedCallback extends Lambda<Unit> implements Function0<Unit> {
                public SessionSyncedCallback() {
                    super(0);
                }

                @Override
                public Unit invoke() {
                    ReenterPassScreen syncedScreen = ReenterPassPresenterImpl.this.view;
                    if (syncedScreen != null) {
                        syncedScreen.openMainScreen();
                    }
                    return Unit.INSTANCE;
                }
            }
            this.interactor.syncSession(false, new SessionSyncedCallback());
        }
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void onLogout() {
        // The interactor clears the login state first; the screen is told afterwards through
        // onLogoutDone.
        this.interactor.logout();
        ReenterPassScreen screen = this.view;
        if (screen != null) {
            screen.onLogoutDone();
        }
    }

    @Override
    public void onLoginFailed() {
        ReenterPassScreen screen = this.view;
        if (screen != null) {
            // Hiding the progress and showing the toast are posted to the UI thread through
            // LoginFailedRunnable, which reads the screen again when it runs.
            screen.runOnUiThread(new LoginFailedRunnable(this));
        }
    }
}
