/*
 * Handles a failed JSON request for one ticket. It marks the ticket failed in RequestStates and,
 * if an error handler was given, passes that handler the error code parsed from the response.
 */
package app.session.send;

import app.di.KoinHolder;

import org.json.JSONObject;

import app.core.model.JsonCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TicketErrorCallback implements JsonCallback {
    public final long ticketId;

    public final Function1<Integer, Unit> onError;

    public TicketErrorCallback(long ticketId, Function1<? super Integer, Unit> onError) {
        this.ticketId = ticketId;
        this.onError = (Function1<Integer, Unit>) onError;
    }

    @Override
    public void onError(JSONObject responseJson) {

        RequestStates.INSTANCE.markFailed(ticketId);

        Function1<Integer, Unit> onError = this.onError;

        if (onError != null) {
            // The failure mark is set first, so it is already in place when the handler runs.
            onError.invoke(KoinHolder.getJsonParser(KoinStub.INSTANCE).getErrorCode(responseJson));
        }
    }
}
