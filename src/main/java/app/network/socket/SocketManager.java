/*
 * Keeps the app's single socket connection and its request bookkeeping in static fields that the
 * handler classes in this package share. isConnected creates the shared SocketHolder on first use,
 * installs the disconnect, error, close, connected and status callbacks whenever the client is not
 * CONNECTED, and starts a ConnectTask thread only from NO_CONNECTION. sendRequest adds
 * credentials, then either parks the request in pendingRequests while there is no connection or
 * queues it on the client, with ResponseHandler and ErrorResponseHandler wrapping the caller's
 * callbacks. retryPendingRequests later passes each parked request through sendRequest again.
 */
package app.network.socket;

import java.util.ArrayDeque;
import org.koin.java.KoinJavaComponent;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import connection.Counter;
import app.message.data.MessageStore;
import app.net.config.AppEndpoints;
import app.auth.session.TokenRefresher;
import app.socket.ClientOptions;
import app.socket.SocketHolder;
import app.socket2.ConnectTask;
import app.socket2.RequestQueue;
import app.socket2.SocketClient;
import app.socket.message.Request;
import app.socket.message.Transaction;
import app.socket.status.ConnectionState;
import app.socket.status.RequestStatus;

import unnamed.FlushQueueAction;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class SocketManager implements org.koin.core.KoinComponent {
	public static final SocketManager INSTANCE = new SocketManager();
	/**
	 * Error "num" codes that make ResponseHandler start a token refresh.
	 */
	public static final List<Integer> retryErrorCodes = CollectionsKt.listOf(new Integer[]{3005, 3007});
	/**
	 * Requests parked while the client is in NO_CONNECTION, oldest first; an entry leaves when
	 * ResponseHandler finds a reply for it.
	 */
	public static ArrayDeque<PendingSocketRequest> pendingRequests = new ArrayDeque<>();
	/**
	 * Every handler passed to registerResponseHandler, kept even when no socket exists yet to
	 * receive it.
	 */
	public static final HashMap<String, Function1<JSONObject, Unit>> responseHandlers = new HashMap<>();
	/**
	 * Counts token refreshes started by ResponseHandler, which starts one only while this is below
	 * 1; ResetRefreshCountRunnable sets it back to 0.
	 */
	public static int refreshAttempts = 0;
	/**
	 * Returned by isConnected; DisconnectedHandler clears it.
	 */
	public static  boolean isSocketConnected = false;
	/**
	 * Set by the first isConnected call and reused afterwards; while it is null, sendRequest
	 * neither parks nor sends anything.
	 */
	public static SocketHolder socket = null;

	/**
	 * Passed to the SocketHolder only when that holder is first created.
	 */
	public static final ClientOptions socketConfig = new ClientOptions(1200000L, 200000L, 0, 30000L, 0, 100000L, 0, 0L, 212);

	public static final void retryPendingRequests(SocketManager socketManager) {
		// Works on a copy, so the loop is unaffected when sendRequest changes pendingRequests; the
		// originals stay queued here. If the client is still in NO_CONNECTION, sendRequest finds
		// each one already parked, because the same requestData object is passed back, and does
		// not add it twice.
		ArrayDeque retryQueue = new ArrayDeque<>(pendingRequests);
		StringBuilder log = new StringBuilder("retryQueue : ");
		log.append(retryQueue.size());
		log.append(" :: ");
		log.append(retryQueue);
		log.toString();
		while (retryQueue.size() > 0) {
			PendingSocketRequest request = (PendingSocketRequest) retryQueue.poll();
			if (request != null) {
				socketManager.sendRequest(request.methodName, request.requestData, request.onSuccess, request.onError, request.skipCredentials);
			}
		}
	}

	// each set bit of mask replaces the matching argument with its default
	public static void sendRequestWithDefaults(SocketManager socketManager, String methodName, JSONObject requestData, JsonFunction onSuccess, JsonCallback onError, boolean skipCredentials, int mask) {
		// Example: mask 6 sends an empty JSONObject and no success callback but keeps the given
		// onError and skipCredentials.
		if ((mask & 2) != 0) {
			requestData = new JSONObject();
		}
		if ((mask & 4) != 0) {
			onSuccess = null;
		}
		if ((mask & 8) != 0) {
			onError = null;
		}
		if ((mask & 16) != 0) {
			skipCredentials = false;
		}
		socketManager.sendRequest(methodName, requestData, onSuccess, onError, skipCredentials);
	}

	@Override
	public org.koin.core.Koin getKoin() {
		// Supplies the global Koin container this class uses to look up AppEndpoints and
		// MessageStore.
		return KoinJavaComponent.getKoin();
	}

	public final boolean isConnected() {
		// The URL is built on every call but only counts the first time, when the holder is
		// created; a later change of backend host does not replace an existing holder.
		String serverUrl = Intrinsics.stringPlus("wss://", ((AppEndpoints) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppEndpoints.class), null, null)).getBackendHost());
		synchronized (this) {
			Intrinsics.checkNotNullParameter(serverUrl, "serverUrl");
			boolean alreadyCreated = false;
			if (socket == null) {
				ClientOptions opts = socketConfig;
				Intrinsics.checkNotNullParameter(serverUrl, "serverUrl");
				SocketHolder  socketHolder = SocketHolder.sharedInstance;
				// Double-checked creation of SocketHolder.sharedInstance, so a holder made
				// elsewhere is reused rather than duplicated.
				if (socketHolder == null) {
					synchronized (SocketHolder.class) {
						socketHolder = SocketHolder.sharedInstance;
						if (socketHolder == null) {
							SocketHolder socketHolder2 = new SocketHolder(serverUrl, opts, null);
							SocketHolder.sharedInstance = socketHolder2;
							socketHolder = socketHolder2;
						}
					}
				}
				socket = socketHolder;
			} else {
				alreadyCreated = true;
			}
			ConnectionState newConnectionState;
			ConnectionState absentState = null;
			SocketHolder socketHolder = socket;
			if (socketHolder == null) {
				newConnectionState = null;
			} else {
				SocketClient client = socketHolder.client;
				newConnectionState = client.connectionState;
			}
			ConnectionState connected = ConnectionState.CONNECTED;
			// Callbacks are reinstalled on every call while the client is not CONNECTED, each
			// replacing the one in its slot.
			if (newConnectionState != connected) {
				SocketHolder socketHolder2 = socket;
				Intrinsics.stringPlus("DO YOUR JOB ", socketHolder2 == null ? null : socketHolder2.client.connectionState);
				SocketHolder socketHolder3 = socket;
				if (socketHolder3 != null) {
					DisconnectLogger disconnectLogger = DisconnectLogger.INSTANCE;
					Intrinsics.checkNotNullParameter( "disconnect", "name");
					Intrinsics.checkNotNullParameter(disconnectLogger, "response");
					socketHolder3.client.handlers.put("disconnect", disconnectLogger);
				}
				SocketHolder socketHolder4 = socket;
				if (socketHolder4 != null) {
					ErrorLogger errorLogger = ErrorLogger.INSTANCE;
					Intrinsics.checkNotNullParameter(errorLogger, "response");
					socketHolder4.client.onError = errorLogger;
				}
				SocketHolder socketHolder5 = socket;
				if (socketHolder5 != null) {
					FlushQueueAction flushAction = FlushQueueAction.FIRST_ACTION;
					Intrinsics.checkNotNullParameter(flushAction, "response");
					socketHolder5.client.onClose = flushAction;
				}
				SocketHolder socketHolder6 = socket;
				if (socketHolder6 != null) {
					FlushQueueAction retryAction = FlushQueueAction.SECOND_ACTION;
					Intrinsics.checkNotNullParameter(retryAction, "response");
					socketHolder6.client.onConnected = retryAction;
				}
				SocketHolder socketHolder7 = socket;
				if (socketHolder7 != null) {
					DisconnectedHandler disconnectedHandler = DisconnectedHandler.INSTANCE;
					Intrinsics.checkNotNullParameter(disconnectedHandler, "response");
					socketHolder7.client.onStatus = disconnectedHandler;
				}
				SocketHolder socketHolder8 = socket;
				// A connect attempt starts only from NO_CONNECTION; switching to CONNECTION first
				// means calls made during the attempt skip this branch and start no second thread.
				if ((socketHolder8 == null ? absentState : socketHolder8.client.connectionState) == ConnectionState.NO_CONNECTION) {
					Intrinsics.stringPlus("SOCKET ALREADY CONNECTED ", Boolean.valueOf(alreadyCreated));
					SocketHolder socketHolder9 = socket;
					if (socketHolder9 != null) {
						socketHolder9.client.setConnectionState(ConnectionState.CONNECTION);
						SocketClient connectingClient = socketHolder9.client;
						Objects.requireNonNull(connectingClient);
						new Thread(new ConnectTask(connectingClient)).start();
					}
				}
			}
			// The result is the flag, not the state checked above, so it does not reflect a
			// connect attempt started by this call.
			return isSocketConnected;
		}
	}

	public final void sendRequest(String methodName, JSONObject requestData, JsonFunction onSuccess, JsonCallback onError, boolean skipCredentials) {
		try {
			Intrinsics.checkNotNullParameter(methodName, "methodName");
			Intrinsics.checkNotNullParameter(requestData, "requestData");
			// The sync check applies only to requests that carry credentials and are not the
			// refresh call; e.g. "api/v1/user/refresh_token" always passes, so the refresh can be
			// sent while a sync is running.
			if ((Intrinsics.areEqual(methodName, "api/v1/user/refresh_token") || skipCredentials) ^ true) {
				if (((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).isSyncing()) {
					((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).setLastSync(System.currentTimeMillis());
					// While MessageStore reports a sync, the request is dropped: a refresh starts
					// with no failure callback, and onError gets a made-up error whose num, 3005,
					// is in retryErrorCodes.
					TokenRefresher.INSTANCE.refreshToken(ResetRefreshCountRunnable.INSTANCE, new RefreshErrorListener(null), ReconnectRunnable.INSTANCE);
					if (onError != null) {
						onError.call(new JSONObject("{\"error\":{\"num\":3005}}"));
						return;
					}
					return;
				}
			}
			// requestData is changed in place, so the caller's object and any parked request carry
			// user_id and token.
			if (!skipCredentials) {
				requestData.put("user_id", ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getCurrentUserId());
				requestData.put("token", ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getToken());
			}
			StringBuilder sb = new StringBuilder();
			sb.append("_IO RECEIEVED EVENT ");
			sb.append(methodName);
			sb.append(" DATA: ");
			sb.append(requestData);
			String log = sb.toString();
			SocketHolder  socketHolder = socket;
			// With no connection the request is parked instead of sent, unless one with the same
			// method and equal data is already waiting, in which case the new callbacks are
			// dropped.
			if ((socketHolder == null ? null : socketHolder.client.connectionState) == ConnectionState.NO_CONNECTION) {
				if (findPendingRequest(methodName, requestData) == null) {
					PendingSocketRequest messageRequest = new PendingSocketRequest(methodName, requestData, onSuccess, onError, skipCredentials);
					pendingRequests.offer(messageRequest);
					return;
				}
				return;
			}
			SocketHolder  socketHolder2 = socket;
			if (socketHolder2 != null) {
				ResponseHandler responseHandler = new ResponseHandler(methodName, requestData, onError, onSuccess);
				ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler(onError);
				Intrinsics.checkNotNullParameter(methodName, "methodName");
				Intrinsics.checkNotNullParameter(responseHandler, "response");
				RequestQueue queue = socketHolder2.client.requests;
				Objects.requireNonNull(queue);
				Intrinsics.checkNotNullParameter(methodName, "method");
				Intrinsics.checkNotNullParameter(responseHandler, "response");
				Request request;
				try {
					queue.lock.lock();
					// Appending and then reading the last element under the same lock ensures
					// request is the one just added even if other threads append at the same time.
					queue.requests.add(new Request(methodName, requestData, new Transaction(null, RequestStatus.TRANSACTION_CREATED, null, 5), responseHandler, errorResponseHandler));
					Object last = CollectionsKt.last(queue.requests);
					Intrinsics.checkNotNullExpressionValue(last, "requests.last()");
					request = (Request) last;
				} finally {
					queue.lock.unlock();
				}

				// Sending happens after the lock is released.
				socketHolder2.client.sendRequest(request);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Returns the oldest parked request with this method and equal data, or null, scanning a
	 * snapshot copy of the queue.
	 */
	public final PendingSocketRequest findPendingRequest(String methodName, JSONObject requestData) {
		for (PendingSocketRequest pendingSocketRequest : new ArrayDeque<>(pendingRequests)) {
			if (Intrinsics.areEqual(pendingSocketRequest.methodName, methodName) && Intrinsics.areEqual(requestData, pendingSocketRequest.requestData)) {
				return pendingSocketRequest;
			}
		}
		return null;
	}

	/**
	 * Handlers registered before the first isConnected call go only into responseHandlers and
	 * reach no client.
	 */
	public final void registerResponseHandler(String name, Function1<? super JSONObject, Unit> response) {
		Intrinsics.checkNotNullParameter(name, "name");
		Intrinsics.checkNotNullParameter(response, "response");
		responseHandlers.put(name, (Function1<JSONObject, Unit>) response);
		SocketHolder  socketHolder = socket;
		if (socketHolder != null) {
			Intrinsics.checkNotNullParameter(name, "name");
			Intrinsics.checkNotNullParameter(response, "response");
			socketHolder.client.handlers.put(name, (Function1<JSONObject, Unit>) response);
		}
	}

	@org.greenrobot.eventbus.Subscribe
	public final void onNewMessage(Counter event) {
		Intrinsics.checkNotNullParameter(event, "event");
		int value = event.value;
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
