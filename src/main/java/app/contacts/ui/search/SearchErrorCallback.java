/*
 * Error handler for a profile search request that reports either a retry time or a failure to the
 * controller's listener.
 */
package app.contacts.ui.search;

import app.core.model.JsonCallback;

import org.json.JSONObject;

public final class SearchErrorCallback implements JsonCallback {

    public SearchErrorCallback(ContactsSearchController controller) {
        this.controller = controller;
    }

    @Override
    public void onError(JSONObject error) {
        JSONObject data = error.optJSONObject("data");
        // Without a data object nothing is reported and the loading indicator is left as is.
        if (data == null) {
            return;
        }
        final long retryAfter = data.optLong("timestamp");
        final ContactsSearchListener listener;
        // optLong gives 0 when timestamp is missing, so only a present non-zero value goes to
        // onRetryAfter, which skips hideLoading.
        if (retryAfter != 0) {
            listener = controller.listener;
            if (listener != null) {
                listener.onRetryAfter(retryAfter);
            }
        } else {
            listener = controller.listener;
            if (listener != null) {
                listener.onLoadFailed();
            }
            if (listener != null) {
                listener.hideLoading();
            }
        }
    }

    public final ContactsSearchController controller;
}
