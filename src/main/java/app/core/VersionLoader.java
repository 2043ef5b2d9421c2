/*
 * Receives a JSON success payload through the JsonFunction callback and stores its integer
 * "version" field in AppSettings.
 */
package app.core;

import app.core.model.JsonFunction;
import org.koin.java.KoinJavaComponent;
import app.settings2.AppSettings;


import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class VersionLoader implements JsonFunction {
    @Override
    public void onSuccess(JSONObject data) throws JSONException {
        loadVersion(data);
    }

    /**
     * getInt throws JSONException when "version" is absent or not numeric, and the setting is left
     * unchanged; a numeric string such as "7" is accepted as 7.
     */
    public void loadVersion(JSONObject data) throws JSONException {
        Intrinsics.checkNotNullParameter(data, "data");
        ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setVersion(data.getInt("version"));
    }
}
