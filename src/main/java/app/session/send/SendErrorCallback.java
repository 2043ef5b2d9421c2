package app.session.send;

import app.core.model.JsonCallback;
import b.b.g.a.t.b.x1;

import org.json.JSONObject;

import w.Unit;
import w.p.b.Function1;

/**
 * Turns the error JSON into an int code and passes it to onError, if one was given. A null onError
 * drops the code.
 */
public final class SendErrorCallback implements JsonCallback {
    public final Function1<Integer, Unit> onError;

    public SendErrorCallback(Function1<? super Integer, Unit> onError) {
        this.onError = (Function1<Integer, Unit>) onError;
    }

    @Override
    public void onErrorResponse(JSONObject error) {
        int errorCode = x1.U0(MessageSender.INSTANCE).j(error);
        Function1<Integer, Unit> onError = this.onError;
        if (onError != null) {
            onError.invoke(errorCode);
        }
    }
}
