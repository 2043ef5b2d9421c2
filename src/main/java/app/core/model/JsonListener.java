/*
 * JSON callback whose default onResult simply delegates to the abstract onJson.
 */
package app.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonListener {
    void onJson(JSONObject json) throws JSONException;

    default void onResult(JSONObject json) throws JSONException {
        onJson(json);
    }
}
