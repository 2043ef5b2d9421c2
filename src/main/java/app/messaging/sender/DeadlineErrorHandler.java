/*
 * Turns a server error response into an integer code and hands it to the deadline's error
 * callback. The JsonParser that reads the code is fetched from Koin through MessageSender.instance
 * each time an error arrives.
 */
package app.messaging.sender;

import app.core.model.JsonCallback;
import app.json.mapping.JsonParser;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class DeadlineErrorHandler implements JsonCallback {
    public final Deadline deadline;

    public DeadlineErrorHandler(Deadline deadline) {
        this.deadline = deadline;
    }

    @Override
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // Despite its name, count holds the error code that JsonParser extracts from the response.
        int count = ((JsonParser) MessageSender.instance.getKoin().get(Reflection.getOrCreateKotlinClass(JsonParser.class), null, null)).getErrorCode(error);
        Function1<Integer, Unit> callback = this.deadline.onError;
        // The error callback is optional; if it is absent, the code is computed and then dropped.
        if (callback != null) {
            callback.invoke(count);
        }
    }
}
