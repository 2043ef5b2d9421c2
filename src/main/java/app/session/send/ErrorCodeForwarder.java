/*
 * Error handler that turns an error response into an integer code through the JSON parser and
 * passes it to onErrorCode; ScheduleRetryAction hands it to updateTicket.
 */
package app.session.send;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import app.di.KoinHolder;

import org.json.JSONObject;

import app.core.model.JsonCallback;

public final class ErrorCodeForwarder implements JsonCallback {
    public final Function1<Integer, Unit> onErrorCode;

    public ErrorCodeForwarder(Function1<? super Integer, Unit> onErrorCode) {
        this.onErrorCode = (Function1<Integer, Unit>) onErrorCode;
    }

    @Override // app.core.model.JsonCallback
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Function1<Integer, Unit> onErrorCode = this.onErrorCode;
        // With a null onErrorCode the error is neither parsed nor reported.
        if (onErrorCode != null) {
            onErrorCode.invoke(Integer.valueOf(KoinHolder.getJsonParser(TicketScheduler.INSTANCE).getErrorCode(error)));
        }
    }
}
