/*
 * Sends a password change to the server and turns the reply into presenter calls. changePassword
 * builds a JSON body from the old and new password. It hands that body to the chain API's
 * updateProfile along with a success handler and an error handler, and those handlers later call
 * the stored presenter. Error replies are sorted by code into an error or a message, using
 * localized strings from the inherited resource access. sendBroadcast logs a named analytics event
 * through the Tracker fetched from Koin.
 */
package app.changepassword;

import android.content.Context;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import kotlin.collections.MapsKt;

import app.di.KoinHolder;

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
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ChangePasswordPresenterImpl extends AppResourceAccess implements ChangePasswordModel {
    /**
     * Receives every outcome of a request; set once in the constructor and checked to be non-null
     * there.
     */
    public final ChangePasswordPresenterApi presenter;

    public ChangePasswordPresenterImpl(ChangePasswordPresenterApi changePasswordPresenter) {
        super();
        Intrinsics.checkNotNullParameter(changePasswordPresenter, "presenter");
        this.presenter = changePasswordPresenter;
    }

    @Override
    public void changePassword(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "oldPassword");
        Intrinsics.checkNotNullParameter(str2, "newPassword");

        ChainApi app = KoinHolder.getChainApi(this);
        String oldPassword = "old_password";
        Intrinsics.checkNotNullParameter(oldPassword, "key1");
        Intrinsics.checkNotNullParameter(str, "value1");
        String newPassword = "password";
        Intrinsics.checkNotNullParameter(newPassword, "key2");
        Intrinsics.checkNotNullParameter(str2, "value2");

        // The server keys are old_password and password, so old "abc" and new "xyz1" give the body
        // {"old_password":"abc","password":"xyz1"}.
        JSONObject data = new JSONObject(MapsKt.mapOf(new kotlin.Pair<>(oldPassword, str), new kotlin.Pair<>(newPassword, str2)));
        JsonFunction function = new JsonFunction() {
            @Override
            public void onSuccess(JSONObject data) {
                Intrinsics.checkNotNullParameter(data, "data");
                presenter.onPasswordChanged();
            }
        };

        JsonCallback callback = new JsonCallback() {
            @Override
            public void onError(JSONObject error) throws JSONException {
                Intrinsics.checkNotNullParameter(error, "error");

                // Codes other than 1000 and 3003 match no branch, so such errors reach the
                // presenter not at all.
                int code = KoinHolder.getJsonParser(ChangePasswordPresenterImpl.this).getErrorCode(error);
                // 1000: validation failed for some fields, 3003: wrong current password
                if (code == 1000) {
                    Iterable fields = KoinHolder.getJsonParser(ChangePasswordPresenterImpl.this).getInvalidFields(error);

                    String newPasswordField = "new_password";
                    String oldPasswordField = "old_password";
                    // Only the names of the invalid fields are kept, so the checks below are plain
                    // string lookups.
                    List fieldNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(fields, 10));
                    for (InvalidField field : (Iterable<InvalidField>) fields) {
                        fieldNames.add(field.fieldName);
                    }

                    // An empty field list counts as a new-password failure, so a code 1000 with no
                    // fields still shows an error; this check and the next can both fire for one
                    // reply.
                    if (fieldNames.isEmpty() || fieldNames.contains(newPasswordField)) {
                        presenter.showError(getLocalizedString("passwordLengthError"));
                    }

                    if (fieldNames.contains(oldPasswordField)) {
                        presenter.showMessage(getLocalizedString("passwordLengthError"));
                    }

                }
                else if (code == 3003) {
                    presenter.showMessage(getLocalizedString("wrong_password"));
                }
            }
        };

        // The outcome reaches the presenter only through the two handlers; this method itself
        // returns nothing.
        app.updateProfile(data, function, callback);
    }

    @Override
    public void sendBroadcast(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "eventName");

        ((Tracker) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null)).logEvent(context, str);
    }
}
