/*
 * On a click, saves the settings and asks the presenter to show its error dialog. It then passes
 * the email, user name, first name and last name fields to the view's bindViews. Each presenter
 * call is skipped while the presenter is null, but the field binding always runs.
 */
package app.profile.edit;

import org.talnefen.messenger.R;
import android.view.View;
import android.widget.EditText;

import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.jvm.internal.Intrinsics;

public final class SubmitClickListener implements View.OnClickListener {
    public final SettingsView settingsView;

    public SubmitClickListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public final void onClick(View clickedView) {
        SettingsView view = this.settingsView;
        int flags = SettingsView.initialFlags;
        Intrinsics.checkNotNullParameter(view, "this$0");
        SettingsPresenter presenter = view.presenter;
        if(presenter != null) {
            presenter.saveSettings();
        }

        presenter = view.presenter;
        if(presenter != null) {
            presenter.showErrorDialog();
        }

        // Each field found is checked for null before binding, so a layout that lacks one of these
        // fields fails here with an exception naming the field, rather than inside bindViews.
        EditText emailField = (EditText)settingsView.findViewById(R.id.edtUserEmail);
        Intrinsics.checkNotNullExpressionValue(emailField, "edtUserEmail");
        EditText userNameField = (EditText)settingsView.findViewById(R.id.edtUserName);
        Intrinsics.checkNotNullExpressionValue(userNameField, "edtUserName");
        EditText firstNameField = (EditText)settingsView.findViewById(R.id.edtFirstName);
        Intrinsics.checkNotNullExpressionValue(firstNameField, "edtFirstName");
        EditText lastNameField = (EditText)settingsView.findViewById(R.id.edtLastName);
        Intrinsics.checkNotNullExpressionValue(lastNameField, "edtLastName");
        view.bindViews(new View[]{emailField, userNameField, firstNameField, lastNameField});
    }
}
