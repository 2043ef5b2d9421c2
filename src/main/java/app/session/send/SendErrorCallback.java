/*
 * Converts a JSON error reply into an integer code with the parser from KoinHolder, resolved
 * through MessageSender's Koin container, and forwards it to onError; with a null onError, the
 * error is dropped. SendAction uses it for draft sends.
 */
package app.session.send;

import app.core.model.JsonCallback;
import app.di.KoinHolder;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SendErrorCallback implements JsonCallback {
    public final Function1<Integer, Unit> onError;

    public SendErrorCallback(Function1<? super Integer, Unit> onError) {
        this.onError = (Function1<Integer, Unit>) onError;
    }

    @Override
    public void onError(JSONObject error) {
        int errorCode = KoinHolder.getJsonParser(MessageSender.INSTANCE).getErrorCode(error);
        Function1<Integer, Unit> onError = this.onError;
        if (onError != null) {
            onError.invoke(errorCode);
        }
    }
}
