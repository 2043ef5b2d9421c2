/*
 * Click handler that forwards a tap to the change-password screen's presenter by calling its
 * onStart2 method.
 */
package app.changepassword;

import android.view.View;

import org.talnefen.messenger.activity.changepassword.ChangePasswordView;

import kotlin.jvm.internal.Intrinsics;

public final class BackButtonListener implements View.OnClickListener {
    public final ChangePasswordView view;

    public BackButtonListener(ChangePasswordView changePasswordView) {
        this.view = changePasswordView;
    }

    @Override
    public final void onClick(View view) {
        ChangePasswordView changePasswordView = this.view;
        int state = ChangePasswordView.NO_STATE;

        Intrinsics.checkNotNullParameter(changePasswordView, "this$0");
        ChangePasswordPresenterApi presenter = changePasswordView.presenter;
        // A null presenter turns the tap into a no-op instead of a crash.
        if (presenter != null) {
            presenter.onStart2();
        }
    }
}
