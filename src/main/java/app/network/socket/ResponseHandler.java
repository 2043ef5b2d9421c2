/*
 * Handles the server's reply to one request sent by SocketManager.sendRequest, keeping the method
 * name and request data so the reply can be matched back to its parked copy. It first drops the
 * matching entry from SocketManager.pendingRequests, then sends the reply to onError if it has an
 * "error" key and to onSuccess otherwise. Some error codes also start one token refresh, limited
 * by the shared refreshAttempts counter.
 */
package app.network.socket;

import org.json.JSONObject;

import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.auth.session.TokenRefresher;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ResponseHandler extends Lambda implements Function1 {
	public final String methodName;
	public final JSONObject requestData;
	public final JsonCallback onError;
	public final JsonFunction onSuccess;

	public ResponseHandler(String methodName, JSONObject requestData, JsonCallback onError, JsonFunction onSuccess) {
		super(1);
		this.methodName = methodName;
		this.requestData = requestData;
		this.onError = onError;
		this.onSuccess = onSuccess;
	}

	@Override
	public Object invoke(Object obj) {
		try {
			JSONObject json = (JSONObject) obj;
			Intrinsics.checkNotNullParameter(json, "it");
			StringBuilder sb = new StringBuilder("NETWORK_IO ");
			sb.append(this.methodName);
			sb.append(" Has requestData: ");
			sb.append(json);
			sb.toString();

			// Lookup is by method name and equal request data; with no match nothing is removed.
			PendingSocketRequest messageRequest = SocketManager.INSTANCE.findPendingRequest(this.methodName, this.requestData);
			if (messageRequest != null) {
				SocketManager.pendingRequests.remove(messageRequest);
			}
			JsonCallback errorHandler = this.onError;
			if (json.has("error")) {
				JSONObject errorJson = json.optJSONObject("error");
				// A refresh starts only when the error object's "num" is in retryErrorCodes, the
				// failing call is not the refresh call itself and no refresh is counted yet; e.g.
				// {"error":{"num":3007}} on a first failure starts one, while a second such
				// failure before ResetRefreshCountRunnable runs takes the else branch.
				if (!(errorJson == null || !SocketManager.retryErrorCodes.contains(errorJson.optInt("num"))) && !Intrinsics.areEqual(this.methodName, "api/v1/user/refresh_token") && SocketManager.refreshAttempts < 1) {
					SocketManager.refreshAttempts++;
					JsonCallback jsonCallback = this.onError;
					TokenRefresher.INSTANCE.refreshToken(ResetRefreshCountRunnable.INSTANCE, new RefreshErrorListener(jsonCallback), ReconnectRunnable.INSTANCE);
					// onError is still called right after the refresh starts, with the tag "token
					// refreshment".
					errorJson.put("MY_R", "token refreshment");
					JsonCallback callback = this.onError;
					if (!(callback == null)) {
						callback.call(errorJson);
					}
				} else if (errorJson != null) {
					errorJson.put("MY_R", "non token refreshment");
					if (!(errorHandler == null)) {
						errorHandler.call(errorJson);
					}
				}
			} else {
				if (onSuccess != null) {
					onSuccess.apply(json);
				}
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
