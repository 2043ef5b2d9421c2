package app.session.send;

import app.core.model.JsonCallback;
import b.b.g.a.t.b.x1;

import org.json.JSONObject;

import w.Unit;
import w.p.b.Function1;

public final class ErrorCallback implements JsonCallback {
    public final Function1<Integer, Unit> onError;

    public ErrorCallback(Function1<? super Integer, Unit> onError) {
        this.onError = (Function1<Integer, Unit>) onError;
    }

    /**
     * Turns the error JSON into an int code and forwards it. A null onError drops the code.
     */
    @Override
    public void onErrorResponse(JSONObject error) {
        int errorCode = x1.U0(MessageSender.INSTANCE).j(error);
        Function1<Integer, Unit> onError = this.onError;
        if (onError != null) {
            onError.invoke(errorCode);
        }
    }
}
