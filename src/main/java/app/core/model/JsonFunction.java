package app.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same shape as JsonCallback; the annotation makes the compiler enforce a single abstract method.
 */
@FunctionalInterface
public interface JsonFunction {
    void apply(JSONObject object) throws JSONException;
}
