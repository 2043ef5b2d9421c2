package app.group.admin;

import app.core.model.JsonCallback;

import b.b.g.a.t.b.x1;

import org.json.JSONObject;

import w.Unit;
import w.p.b.Function1;
import w.p.c.Intrinsics;

/**
 * Runs when an admin grant request is rejected.
 */
public final class GrantFailureCallback implements JsonCallback {
    public final GroupAdminsPresenter presenter;
    public final Function1<Integer, Unit> onFailure;

    public GrantFailureCallback(GroupAdminsPresenter groupAdminsPresenter, Function1<? super Integer, Unit> function1) {
        this.presenter = groupAdminsPresenter;
        this.onFailure = (Function1<Integer, Unit>) function1;
    }

    /**
     * onFailure receives an Integer built from the error object, once per failed user.
     */
    @Override
    public void onError(JSONObject error) {
        Intrinsics.e(error, "error");
        this.onFailure.invoke(x1.U0(this.presenter).j(error));
    }
}
