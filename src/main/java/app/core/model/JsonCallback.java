/*
 * Callback for JSON error payloads, where both default methods, accept and call, just forward to
 * onError.
 */
package app.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonCallback {
    default void accept(JSONObject jsonObject) throws JSONException { onError(jsonObject); }

    void onError(JSONObject error) throws JSONException;

    default void call(JSONObject error) throws JSONException {
        onError(error);
    }
}
