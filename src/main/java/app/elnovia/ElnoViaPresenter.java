/*
 * Presenter for the ElnoVia new-password screen. changePassword validates the password, sets
 * App.isSyncEnabled and activates the ChainSession. If the session is open, it submits to the
 * model at once; otherwise it calls isReady and leaves active set. The EventBus handler
 * onNewMessage finishes that wait: a Counter event with value 0 while active is set re-reads the
 * password from the view, validates it again and submits it. cancel clears the flag, so a later
 * event does nothing. showText posts its text to the main thread through TextUpdateTask.
 */
package app.elnovia;

import android.os.Handler;
import android.os.Looper;
import app.chain.api.ChainSession;
import org.koin.java.KoinJavaComponent;
import app.core.InputValidator;
import connection.Counter;
import app.theme.api.ThemeResolver;
import app.ui.BaseView;
import app.ui.contract.ResourceProvider;


import org.greenrobot.eventbus.Subscribe;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.app.App;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ElnoViaPresenter extends BaseView implements ElnoViaPresenterApi, KoinComponent {

    public final ElnoViaView2 view;
    /**
     * Set while a submission is pending and cleared once it is submitted or cancelled. It is
     * volatile because cancel and onNewMessage read and write it outside the lock.
     */
    public volatile boolean active;
    public final ElnoViaModel model;

    public ElnoViaPresenter(ElnoViaView2 mvpView, String dataString) {
        super();
        Intrinsics.checkNotNullParameter(mvpView, "mvpView");
        Intrinsics.checkNotNullParameter(dataString, "dataString");
        this.view = mvpView;
        // The model receives this presenter and dataString.
        this.model = new ElnoViaModelImpl(this, dataString);
    }

    @Override
    public ResourceProvider getResourceProvider() {
        return this.model;
    }

    @Override
    public void showText(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        // Posted to the main thread, so showText can be called from any thread, and from the model's
        // check of the link in this constructor, before the screen has set its content.
        new Handler(Looper.getMainLooper()).post(new TextUpdateTask(this, text));
    }

    @Override
    public void changePassword(String newPassword) {
        // Locking on the presenter keeps two submits from interleaving; cancel and onNewMessage do
        // not take this lock.
        synchronized (this) {
            Intrinsics.checkNotNullParameter(newPassword, "newPassword");
            this.active = true;
            try {
                // Any non-zero code gets the same passwordLengthError text below.
                int errorCode = InputValidator.NONE.validatePassword(newPassword);
                if (errorCode == 0) {
                    this.view.clearError();
                    // Because cancel is not synchronized, it can clear the flag between the
                    // assignment above and this check; in that case nothing is submitted.
                    if (active) {
                        App.Companion companion = App.COMPANION;
                        // The sync flag and session activation are set before the open check, so
                        // they stay on even when submission has to wait.
                        App.isSyncEnabled = true;
                       ((ChainSession)this.getKoin().get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).setActive(true);
                        ChainSession messengerConnection = ((ChainSession)this.getKoin().get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null));
                        // An open session submits now and clears active, so a later Counter event
                        // cannot submit a second time. Otherwise isReady is called and active
                        // stays true for onNewMessage.
                        if (messengerConnection.isOpen()) {
                            active = false;
                            this.view.hideOverlay();
                            this.model.changePassword(newPassword);
                        } else {
                            ((ChainSession)this.getKoin().get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).isReady();
                        }
                    }
                } else {
                    ElnoViaView2 view = this.view;
                    ThemeResolver resources = (ThemeResolver)this.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
                    String message = resources.getString("passwordLengthError");
                    Intrinsics.checkNotNullExpressionValue(message, "get<ResourceService>().getString(\"passwordLengthError\")");
                    view.showError(message);
                }
            } catch (Exception exception) {
                // Any exception from validation, a Koin lookup or the model is printed and
                // swallowed, and the view is not told.
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void cancel() {
        this.active = false;
    }
    
    @Override
    public Koin getKoin() {
        // Every getKoin lookup in this class uses the global Koin instance.
        return KoinJavaComponent.getKoin();
    }

    @Subscribe
    public final void onNewMessage(Counter connectionStatusChangeEvent) {
        Intrinsics.checkNotNullParameter(connectionStatusChangeEvent, "connectionStatusChangeEvent");
        try {
            // Acts only on value 0 while a submission is pending; for example, value 1, or value 0
            // after cancel, is ignored.
            if (connectionStatusChangeEvent.value == 0 && this.active) {
                this.active = false;
                // The password is re-read from the view, so any edits made while waiting are what
                // gets sent. An invalid password is dropped silently, and active has already been
                // cleared.
                String newPassword = this.view.getPasswordText();
                int errorCode = InputValidator.NONE.validatePassword(newPassword);
                if (errorCode == 0) {
                    this.view.hideOverlay();
                    this.model.changePassword(newPassword);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
