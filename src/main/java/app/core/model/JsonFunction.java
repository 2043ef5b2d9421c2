/*
 * Single-method JSON handler whose default apply passes the object unchanged to onSuccess.
 */
package app.core.model;

import org.json.JSONException;
import org.json.JSONObject;

@FunctionalInterface
public interface JsonFunction {
    default void apply(JSONObject object) throws JSONException { onSuccess(object); }

    void onSuccess(JSONObject data) throws JSONException;
}
