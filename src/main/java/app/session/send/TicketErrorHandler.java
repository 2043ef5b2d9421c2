package app.session.send;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.di.KoinHolder;

import app.core.model.JsonCallback;

import org.json.JSONObject;

/**
 * Error path of the deleteTicket call made by TicketCleanupTask. It sets the tracker entry to 3,
 * replacing the 1 written before the call, and forwards the parsed error code if a callback
 * exists.
 */
public final class TicketErrorHandler implements JsonCallback {
    public final Function1<Integer, Unit> onErrorCode;
    public final long ticketId;

    public TicketErrorHandler(long ticketId, Function1<? super Integer, Unit> onErrorCode) {
        this.ticketId = ticketId;
        this.onErrorCode = (Function1<Integer, Unit>) onErrorCode;
    }

    @Override // app.core.model.JsonCallback
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
        MessageStatusTracker.INSTANCE.markPending(this.ticketId);
        Function1<Integer, Unit> onErrorCode = this.onErrorCode;
        if (onErrorCode != null) {
            onErrorCode.invoke(Integer.valueOf(KoinHolder.getJsonParser(KoinAccessor.instance).getErrorCode(error)));
        }
    }
}
