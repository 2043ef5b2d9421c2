/*
 * Wraps the caller's error callback for one socket request and is created for each call in
 * SocketManager.sendRequest.
 */
package app.network.socket;

import org.json.JSONObject;

import app.core.model.JsonCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ErrorResponseHandler extends Lambda implements Function1 {
	public final JsonCallback onError;

	public ErrorResponseHandler(JsonCallback jsonCallback) {
		super(1);
		this.onError = jsonCallback;
	}

	@Override
	public Object invoke(Object obj) {
		try {
			JSONObject errorJson = (JSONObject) obj;
			Intrinsics.checkNotNullParameter(errorJson, "it");
			// The received error object is changed in place, so the caller sees the "MY_R" tag
			// marking this path; with a null onError the tag is added and nothing else happens.
			errorJson.put("MY_R", "SampleIO error");
			if (!(this.onError == null)) {
				this.onError.call(errorJson);
			}
			return Unit.INSTANCE;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
