package app.core;

import app.core.model.JsonFunction;
import app.settings2.AppSettings;
import b.b.g.a.t.b.KoinHolder;

import org.json.JSONException;
import org.json.JSONObject;

import w.p.c.Intrinsics;
import w.p.c.Reflection;

/**
 * Copies the integer "version" field into AppSettings; getInt throws JSONException when the field
 * is missing or not numeric.
 */
public final class VersionLoader implements JsonFunction {
    @Override
    public void loadVersion(JSONObject data) throws JSONException {
        Intrinsics.e(data, "data");
        ((AppSettings) KoinHolder.Q0().b.b(Reflection.a(AppSettings.class), null, null)).setVersion(data.getInt("version"));
    }
}
