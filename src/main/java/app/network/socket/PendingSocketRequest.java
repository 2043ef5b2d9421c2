/*
 * Holds one request that SocketManager.sendRequest could not send because the client was in
 * NO_CONNECTION. It waits in SocketManager.pendingRequests until retryPendingRequests sends it
 * again, and it leaves the queue when ResponseHandler finds a reply for it. Equality and hashing
 * cover all five fields, callbacks included, so the same method and data with different callbacks
 * count as different requests.
 */
package app.network.socket;

import org.json.JSONObject;

import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import kotlin.jvm.internal.Intrinsics;

public final class PendingSocketRequest {
	public final String methodName;
	public final JSONObject requestData;
	public final JsonFunction onSuccess;
	public final JsonCallback onError;
	public final boolean skipCredentials;

	public PendingSocketRequest(String methodName, JSONObject requestData, JsonFunction onSuccess, JsonCallback onError,
								boolean skipCredentials) {
		// methodName and requestData must be non-null or the constructor throws; either callback
		// may be null.
		Intrinsics.checkNotNullParameter(methodName, "methodName");
		Intrinsics.checkNotNullParameter(requestData, "requestData");
		this.methodName = methodName;
		this.requestData = requestData;
		this.onSuccess = onSuccess;
		this.onError = onError;
		this.skipCredentials = skipCredentials;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PendingSocketRequest)) {
			return false;
		}
		PendingSocketRequest messageRequest = (PendingSocketRequest) obj;
		if (!Intrinsics.areEqual(this.methodName, messageRequest.methodName)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.requestData, messageRequest.requestData)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.onSuccess, messageRequest.onSuccess)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.onError, messageRequest.onError)) {
			return false;
		}
		return this.skipCredentials == messageRequest.skipCredentials;
	}

	@Override
	public int hashCode() {
		// Folds the fields in declaration order with multiplier 31, a null callback counting as 0
		// and skipCredentials as 1 or 0; e.g. method hash 1, data hash 2, no callbacks and
		// skipCredentials true give (((1*31+2)*31+0)*31+0)*31+1 = 983104.
		int hashCode = this.methodName.hashCode() * 31;
		int hashCode2 = this.requestData.hashCode();
		JsonFunction successListener = this.onSuccess;
		int hashCode3 = successListener == null ? 0 : successListener.hashCode();
		JsonCallback errorListener = this.onError;
		return ((((hashCode3 + ((hashCode2 + hashCode) * 31)) * 31) + (errorListener != null ? errorListener.hashCode() : 0)) * 31) + (this.skipCredentials ? 1 : 0);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("PendingSocketRequest(methodName=");
		builder.append(this.methodName);
		builder.append(", requestData=");
		builder.append(this.requestData);
		builder.append(", onSuccess=");
		builder.append(this.onSuccess);
		builder.append(", onError=");
		builder.append(this.onError);
		builder.append(", skipCredentials=");
		builder.append(this.skipCredentials);
		builder.append(')');
		return builder.toString();
	}
}
