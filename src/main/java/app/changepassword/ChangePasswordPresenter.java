/*
 * Presenter for the password-change screen. It checks the old and new passwords on the UI side and
 * hands them to the model only when every check passes; it builds that model around itself in the
 * constructor. On success, onPasswordChanged sends the "PASSWORD_CHANGED" broadcast, closes the
 * screen and shows a long toast. showError and showMessage clear the view's progress or loading
 * indicator before showing their text. onActivityResult closes the screen for one request and
 * result pair.
 */
package app.changepassword;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.input.spacecheck.SpaceValidator;
import app.permission.MainThreadDispatcher;
import app.theme.api.ThemeResolver;
import app.ui.BaseView;
import app.ui.contract.ResourceProvider;

import org.koin.java.KoinJavaComponent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public class ChangePasswordPresenter extends BaseView implements ChangePasswordPresenterApi {

    public final ChangePasswordView2 view;
    public final ChangePasswordModel model;

    public ChangePasswordPresenter(ChangePasswordView2 mvpView) {
        super();
        Intrinsics.checkNotNullParameter(mvpView, "mvpView");
        this.view = mvpView;
        // The model is built with this presenter, so the presenter's view and callbacks are ready
        // before the model can use them.
        this.model = new ChangePasswordPresenterImpl(this);
    }

    @Override
    public ResourceProvider getResourceProvider() {
        return model;
    }


    @Override
    public void showError(final String errorMessage) {
        this.view.hideProgress();
        this.view.showError(errorMessage);
    }

    @Override
    public void showMessage(final String message) {
        this.view.hideLoading();
        this.view.showMessage(message);
    }

    /**
     * Every check runs even after one fails, so the user sees all problems at once. For example,
     * an empty old password with a new password of "abc" shows the enterPassword message, then the
     * passwordLengthError error, and the model is never called.
     */
    @Override
    public void changePassword(String oldPassword, String newPassword) {
        Intrinsics.checkNotNullParameter(oldPassword, "oldPassword");
        Intrinsics.checkNotNullParameter(newPassword, "newPassword");
        boolean passed = true;
        if (Intrinsics.areEqual(oldPassword, "")) {
            this.view.showMessage(translate("enterPassword"));
            passed = false;
        }

        // The length range is inclusive: 8 or 50 characters pass, while 7 or 51 characters fail.
        if (newPassword.length() < 8 || newPassword.length() > 50) {
            this.view.showError(translate("passwordLengthError"));
            passed = false;
        } else if (SpaceValidator.whitespacePattern.containsMatchIn(newPassword)) {
            this.view.showError(translate("password_no_space"));
            passed = false;
        }

        if (passed) {
           this.model.changePassword(oldPassword, newPassword);
        }
    }

    /**
     * A null context skips only the broadcast; the screen still finishes and the toast still
     * shows.
     */
    @Override
    public void onPasswordChanged() {
        Context appContext = this.view.getContext();
        if (appContext != null) {
            this.model.sendBroadcast(appContext, "PASSWORD_CHANGED");
        }
        this.view.finishScreen();
        // The toast text is looked up through the ThemeResolver from Koin at call time.
        view.showToast(KoinJavaComponent.get(ThemeResolver.class).getString("password_successfully_changed"), Toast.LENGTH_LONG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 10 together with result 112 is acted on; any other pair is ignored.
        if (requestCode == 10 && resultCode == 112) {
            // A zero-argument Kotlin function that wraps view.finishScreen, so the view can run it
            // through postAction.
            final class FinishScreenAction extends Lambda<Unit> implements Function0<Unit> {
                FinishScreenAction() {
                    super(0);
                }

                @Override
                public Unit invoke() {
                    view.finishScreen();
                    return Unit.INSTANCE;
                }
            }
            // Posted: this comes before onResume frees the screen's navigation guard, which keeps the "sent" dialog from showing.
            MainThreadDispatcher.INSTANCE.post(() -> this.view.postAction(new FinishScreenAction()));
        }
    }

    /**
     * Only shows the loading indicator; it starts no work of its own.
     */
    @Override
    public void onStart2() {
        this.view.showLoading();
    }

}
