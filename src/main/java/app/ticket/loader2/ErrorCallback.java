/*
 * Turns a JSON error response into a DtoError for the optional ContactsView2 listener, and does
 * nothing when no listener was given.
 */
package app.ticket.loader2;

import org.json.JSONObject;

import app.core.model.JsonCallback;
import app.core.result.DtoError;

public final class ErrorCallback implements JsonCallback {

    public final ContactsView2 listener;

    public ErrorCallback(ContactsView2 listener) {
        this.listener = listener;
    }

    @Override
    public void onError(JSONObject error) {
        ContactsView2 listener = this.listener;
        if (listener != null) {
            // Absent fields fall back to org.json defaults instead of throwing.
            int optInt = error.optInt("num");
            String description = error.optString("description");
            listener.onResult(new DtoError(optInt, description));
        }
    }
}
