/*
 * Click handler for submitting: reads the current text of the old- and new-password fields and
 * passes both strings to the presenter's changePassword, doing nothing when no presenter is set.
 */
package app.changepassword;

import android.view.View;
import android.widget.EditText;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.changepassword.ChangePasswordView;

import kotlin.jvm.internal.Intrinsics;

public final class SubmitClickListener implements View.OnClickListener {
    public final ChangePasswordView view;

    public SubmitClickListener(ChangePasswordView changePasswordView) {
        this.view = changePasswordView;
    }

    @Override
    public final void onClick(View view) {
        ChangePasswordView view1 = this.view;
        int state = ChangePasswordView.NO_STATE;

        Intrinsics.checkNotNullParameter(view1, "this$0");
        ChangePasswordPresenterApi presenter = view1.presenter;
        if (presenter != null) {
            // Text is read at tap time and not checked here, so empty fields are sent as empty
            // strings.
            presenter.changePassword(
                    ((EditText) view1.findViewById(R.id.input_layout_old_password)).getText().toString(),
                    ((EditText) view1.findViewById(R.id.input_layout_new_password)).getText().toString()
            );
        }
    }
}
