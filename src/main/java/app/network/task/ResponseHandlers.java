/*
 * Pairs a success and an error callback for one link of a task chain, as ApiTask.chainLinks holds
 * them; the constructor accepts null for either.
 */
package app.network.task;

import app.core.model.JsonCallback;
import app.core.model.JsonFunction;

public final class ResponseHandlers {
	public final JsonFunction successHandler;
	public final JsonCallback errorHandler;

	public ResponseHandlers(JsonFunction successHandler, JsonCallback errorHandler) {
		this.successHandler = 	successHandler;
		this.errorHandler = errorHandler;
	}
}
