package app.messaging.sender;

import app.core.model.JsonCallback;
import app.json.mapping.JsonParser;

import org.json.JSONObject;

import w.i;
import w.p.b.l;
import w.p.c.j;
import w.p.c.w_2;

public final class DeadlineErrorHandler implements JsonCallback {
    public final Deadline deadline;

    public DeadlineErrorHandler(Deadline deadline) {
        this.deadline = deadline;
    }

    @Override
    public void onError(JSONObject error) {
        j.e(error, "error");
        // The parsed count is the only value passed on. When onError is null the error is dropped
        // silently.
        int count = ((JsonParser) MessageSender.instance.getKoin().b.b(w_2.a(JsonParser.class), null, null)).parseCount(error);
        l<Integer, i> callback = this.deadline.onError;
        if (callback != null) {
            callback.invoke(count);
        }
    }
}
