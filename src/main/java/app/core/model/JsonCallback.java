package app.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consumer of a JSONObject that may pass JSONException on to its caller.
 */
public interface JsonCallback {
    void accept(JSONObject jsonObject) throws JSONException;
}
