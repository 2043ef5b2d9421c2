/*
 * Turns a failed JSON request into a DtoError for the view, then posts a sticky refresh-failed
 * event for the ticket with 3 as its second argument.
 */
package app.ticket.loader2;

import app.core.model.JsonCallback;
import app.core.result.DtoError;
import app.events.refresh.OnRefreshLoadingFailed;
import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

/**
 * Passes JSON errors to the listener and posts a failed refresh event.
 */
public final class ErrorRelay implements JsonCallback {
    public final LoaderView listener;
    public final long ticketId;

    public ErrorRelay(LoaderView callback, long ticketId) {
        this.listener = callback;
        this.ticketId = ticketId;
    }

    @Override
    public void onError(JSONObject error) {
        // The LoaderView field is assigned to a ResultListener variable, so LoaderView must be a
        // ResultListener.
        ResultListener listener = this.listener;
        if (listener != null) {
            // optInt and optString give 0 and an empty string for missing keys, so an error object
            // without these fields still yields a DtoError.
            int num = error.optInt("num");
            String description = error.optString("description");
            listener.onResult(new DtoError(num, description));
        }

        // The event is posted even when there is no listener, and as a sticky event it also
        // reaches subscribers that register later.
        EventBus.getDefault().postSticky(new OnRefreshLoadingFailed(this.ticketId, 3));
    }
}
