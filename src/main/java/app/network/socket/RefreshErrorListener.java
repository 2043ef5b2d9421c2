/*
 * Called when a token refresh started by ResponseHandler or SocketManager.sendRequest fails. It
 * reports the failure to the stored callback as a fresh JSON object tagged "MY_R" = "refresh
 * error" rather than passing on the response it received.
 */
package app.network.socket;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.model.JsonCallback;
import app.core.model.JsonListener;
import kotlin.jvm.internal.Intrinsics;

public final class RefreshErrorListener implements JsonListener {
	public final JsonCallback refreshCallback;

	public RefreshErrorListener(JsonCallback jsonCallback) {
		this.refreshCallback = jsonCallback;
	}

	@Override
	public final void onJson(JSONObject response) throws JSONException {
		JsonCallback callback;
		JSONObject errorJson = new JSONObject();
		Intrinsics.stringPlus("REFRESH actual request onError ", response);
		String failure = "RefreshToken @101 failed " + errorJson + " for " + response;
		errorJson.put("MY_R", "refresh error");
		// With a null callback, which sendRequest passes, the failure reaches no one.
		if (!(this.refreshCallback == null || (callback = this.refreshCallback) == null)) {
			callback.call(errorJson);
		}
	}
}
