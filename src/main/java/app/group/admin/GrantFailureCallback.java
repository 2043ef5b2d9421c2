/*
 * Failure side of one setGroupAdmin request. On error, it reads a code from the JSON error with
 * the app's JSON parser, which it obtains through the presenter, and passes that code to
 * onFailure.
 */
package app.group.admin;

import app.core.model.JsonCallback;

import app.di.KoinHolder;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class GrantFailureCallback implements JsonCallback {
    public final GroupAdminsPresenter presenter;
    public final Function1<Integer, Unit> onFailure;

    public GrantFailureCallback(GroupAdminsPresenter groupAdminsPresenter, Function1<? super Integer, Unit> function1) {
        this.presenter = groupAdminsPresenter;
        this.onFailure = (Function1<Integer, Unit>) function1;
    }

    @Override
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
        this.onFailure.invoke(KoinHolder.getJsonParser(this.presenter).getErrorCode(error));
    }
}
