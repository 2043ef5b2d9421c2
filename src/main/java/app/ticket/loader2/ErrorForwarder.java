/*
 * Converts a JSON error payload into a DtoError and hands it to the listener of the MessageSyncer
 * given at construction. When that listener is null, the error is dropped with no other effect.
 */
package app.ticket.loader2;

import app.core.model.JsonCallback;
import app.core.result.DtoError;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorForwarder implements JsonCallback {
    public final MessageSyncer syncer;

    public ErrorForwarder(MessageSyncer syncer) {
        this.syncer = syncer;
    }

    @Override
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
        ResultListener listener = this.syncer.listener;
        if (listener != null) {
            Intrinsics.checkNotNullParameter(error, "error");
            // Absent keys fall back to the org.json opt defaults instead of throwing.
            int optInt = error.optInt("num");
            String optString = error.optString("description");
            Intrinsics.checkNotNullExpressionValue(optString, "error.optString(\"description\")");
            listener.onResult(new DtoError(optInt, optString));
        }
    }
}
