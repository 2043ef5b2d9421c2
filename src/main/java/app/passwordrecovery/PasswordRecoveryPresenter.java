/*
 * Presenter for password recovery. onSubmit validates the email and shows a specific error when it
 * is invalid. With a submit pending, it enables sync and reconnect, then sends the reset request
 * at once if the model reports connected, or otherwise connects and waits. The wait ends in
 * onNewMessage, an EventBus subscriber registered in onStart and unregistered in onStop. It sends
 * the request when a Counter with value 0 arrives while the email is valid and a submit is
 * pending. Both senders clear pendingSubmit under the presenter's lock before calling
 * submitRecovery, so one submit sends at most one request.
 */
package app.passwordrecovery;

import connection.Counter;
import app.core.InputValidator;
import app.input.spacecheck.SpaceValidator;
import app.ui.BaseView;
import app.ui.contract.ResourceProvider;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.talnefen.messenger.app.App;
import kotlin.jvm.internal.Intrinsics;

public final class PasswordRecoveryPresenter extends BaseView implements PasswordRecoveryPresenterContract {
    /**
     * Marked volatile because onSubmit writes it before taking the lock. onPause and
     * onEmailChanging also write it without locking.
     */
    public volatile boolean pendingSubmit = false;
    public final PasswordRecoveryViewContract view;
    public final PasswordRecoveryModel model;

    public PasswordRecoveryPresenter(PasswordRecoveryViewContract passwordRecoveryView) {
        super();
        Intrinsics.checkNotNullParameter(passwordRecoveryView, "mvpView");
        this.view = passwordRecoveryView;
        this.model = new PasswordRecoveryModelImpl();
    }

    @Override
    public ResourceProvider getModel() {
        return this.model;
    }

    public final void submitRecovery() {
        String email = this.view.getEmail();
        // An empty email sends nothing and shows no message.
        if (email.length() > 0) {
            // The overlay is hidden before the request goes out.
            this.view.hideOverlay();
            this.model.requestPasswordReset(email, new PasswordRecoveryModel.RecoveryCallback() {
                @Override
                public void onSuccess() {
                    PasswordRecoveryPresenter.this.view.onRequestFinished(true);
                    // The result code is set before finishScreen so that the caller receives it.
                    PasswordRecoveryPresenter.this.view.setResultCode(112);
                    PasswordRecoveryPresenter.this.view.finishScreen();
                }

                @Override
                public void onError() {
                    PasswordRecoveryPresenter.this.view.onRequestFinished(false);
                    PasswordRecoveryPresenter presenter = PasswordRecoveryPresenter.this;
                    // The toast is posted through runOnUiThread, so it is shown on the UI thread
                    // whichever thread the error arrives on.
                    presenter.view.runOnUiThread(new WrongEmailRunnable(presenter));
                }
            });
        }
    }

    @Override
    public void onClose() {
        this.view.finishScreen();
    }

    @Override
    public void onCloseRequested() {
        this.view.finishScreen();
    }

    @Override
    public void onPause() {
        // Clearing the flag here means a connection arriving while the screen is paused sends
        // nothing.
        this.pendingSubmit = false;
    }

    @Override
    public void onStop() {
        // onStart checks isRegistered before registering again, because EventBus rejects a second
        // registration of the same subscriber.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isEmailEntered() {
        InputValidator inputValidator = InputValidator.NONE;
        // The email is validated as typed, without trimming.
        return InputValidator.isValidEmail(this.view.getEmail());
    }

    @Override
    public void onSubmit() {
        // Set before the lock is taken, so a concurrent onNewMessage can already see the submit as
        // pending.
        this.pendingSubmit = true;
        // Locks on the presenter itself. onNewMessage takes the same lock.
        synchronized (this) {
            try {
                if (!isEmailEntered()) {
                    String email = this.view.getEmail();
                    // trim leading and trailing whitespace
                    int length = email.length() - 1;
                    boolean z = false;
                    int i = 0;
                    // Trimming treats every character of code 32 or lower as whitespace. For
                    // example, "  a b " moves i from 0 to 2 and length from 5 to 4, leaving
                    // subSequence(2, 5), which is "a b".
                    while (i <= length) {
                        boolean z2 = Intrinsics.compare(email.charAt(!z ? i : length), 32) <= 0;
                        if (!z) {
                            if (!z2) {
                                z = true;
                            } else {
                                i++;
                            }
                        } else if (!z2) {
                            break;
                        } else {
                            length--;
                        }
                    }
                    String obj = email.subSequence(i, length + 1).toString();
                    SpaceValidator spaceValidator = SpaceValidator.INSTANCE;
                    // When SpaceValidator's whitespacePattern matches the trimmed text, the
                    // space-specific message is shown; otherwise the general wrongEmail message is
                    // shown.
                    if (SpaceValidator.whitespacePattern.containsMatchIn(obj)) {
                        PasswordRecoveryViewContract passwordRecoveryView = this.view;
                        passwordRecoveryView.showError(passwordRecoveryView.getLocalizedString("email_no_space"));
                    } else {
                        PasswordRecoveryViewContract passwordRecoveryView2 = this.view;
                        passwordRecoveryView2.showError(passwordRecoveryView2.getLocalizedString("wrongEmail"));
                    }
                } else if (this.pendingSubmit) {
                    App.Companion companion = App.COMPANION;
                    // Sync and reconnect are both turned on before the connection check.
                    App.isSyncEnabled = true;
                    this.model.reconnect();
                    if (this.model.isConnected()) {
                        // The flag is cleared before sending, so a later Counter event cannot send
                        // a second request.
                        this.pendingSubmit = false;
                        submitRecovery();
                    } else {
                        // pendingSubmit stays true here, and onNewMessage sends the request once a
                        // Counter with value 0 arrives.
                        this.model.connect();
                    }
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed, leaving pendingSubmit as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCancel() {
        this.view.finishScreen();
    }

    @Override
    public void onStart() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public final void onNewMessage(Counter counter) {
        Intrinsics.checkNotNullParameter(counter, "onSocketConnectionChange");
        try {
            synchronized (this) {
                // All three conditions must hold. A nonzero counter, an email that has become
                // invalid, or a cleared flag each leaves the request unsent.
                if (counter.value == 0 && isEmailEntered() && this.pendingSubmit) {
                    this.pendingSubmit = false;
                    submitRecovery();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEmailChanging() {
        // An edit of the email cancels a submit that is waiting for the connection, so the old
        // address is never sent.
        this.pendingSubmit = false;
    }
}
