package app.changepassword;

import android.content.Context;

import b.b.g.a.t.b.x1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.Tracker;
import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.security.AppResourceAccess;
import app.validation.InvalidField;
import w.p.c.Intrinsics;
import w.p.c.Reflection;

/**
 * Sends the password change request and turns its error codes into presenter messages.
 */
public final class ChangePasswordPresenterImpl extends AppResourceAccess implements ChangePasswordModel {
    public final ChangePasswordPresenterApi presenter;

    public ChangePasswordPresenterImpl(ChangePasswordPresenterApi changePasswordPresenter) {
        super();
        Intrinsics.e(changePasswordPresenter, "presenter");
        this.presenter = changePasswordPresenter;
    }

    @Override
    public void changePassword(String str, String str2) {
        Intrinsics.e(str, "oldPassword");
        Intrinsics.e(str2, "newPassword");

        ChainApi app = x1.g1(this);
        String oldPassword = "old_password";
        Intrinsics.e(oldPassword, "key1");
        Intrinsics.e(str, "value1");
        String newPassword = "password";
        Intrinsics.e(newPassword, "key2");
        Intrinsics.e(str2, "value2");

        // The request sends the new password under "password". The invalid-field check below looks
        // for "new_password".
        JSONObject data = new JSONObject(w.k.f.t(new w.Pair<>(oldPassword, str), new w.Pair<>(newPassword, str2)));
        JsonFunction function = new JsonFunction() {
            @Override
            public void onSuccess(JSONObject data) {
                Intrinsics.e(data, "data");
                // The response content is ignored; success only notifies the presenter.
                presenter.onPasswordChanged();
            }
        };

        JsonCallback callback = new JsonCallback() {
            @Override
            public void onError(JSONObject error) throws JSONException {
                Intrinsics.e(error, "error");

                // Any code other than 1000 or 3003 shows nothing.
                int code = x1.U0(ChangePasswordPresenterImpl.this).getErrorCode(error);
                // 1000: validation failed for some fields, 3003: wrong current password
                if (code == 1000) {
                    Iterable fields = x1.U0(ChangePasswordPresenterImpl.this).getInvalidFields(error);

                    String newPasswordField = "new_password";
                    String oldPasswordField = "old_password";
                    List fieldNames = new ArrayList(s.j.a.c.c.n.f.F(fields, 10));
                    for (InvalidField field : (Iterable<InvalidField>) fields) {
                        fieldNames.add(field.fieldName);
                    }

                    // An empty invalid-field list still shows the length error, so a bare 1000
                    // counts as a new-password problem.
                    if (fieldNames.isEmpty() || fieldNames.contains(newPasswordField)) {
                        presenter.showError(getLocalizedString("passwordLengthError"));
                    }

                    // Both checks can fire. Then the same text appears through both showError and
                    // showMessage.
                    if (fieldNames.contains(oldPasswordField)) {
                        presenter.showMessage(getLocalizedString("passwordLengthError"));
                    }

                }
                else if (code == 3003) {
                    presenter.showMessage(getLocalizedString("wrong_password"));
                }
            }
        };

        app.submitPayload(data, function, callback);
    }

    @Override
    public void sendBroadcast(Context context, String str) {
        Intrinsics.e(context, "context");
        Intrinsics.e(str, "eventName");

        ((Tracker) x1.Q0().b.b(Reflection.a(Tracker.class), null, null)).logEvent(context, str);
    }
}
