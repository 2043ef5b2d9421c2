/*
 * Runs a WebSocket client that sends JSON requests, tracks them in a RequestQueue and reacts to
 * the socket library's connection callbacks. onConnected resets the attempt counter and starts
 * four timers, running PingTask, RetryTask, ResponseTimeoutTask and ExpiredRequestsTask, with
 * periods taken from options. onDisconnected takes one of three paths: it reports a deliberate
 * close, or starts a ConnectTask thread while attempts remain, or gives up and cancels the timers.
 * onTextMessage turns each non-PONG frame into a Response and finds or creates the Request with
 * the same meta id. It then replies with a meta-only JSON message whose type code depends on the
 * case, and updates the request's Transaction status. The callback fields start as shared no-op
 * objects and, being public, can be replaced.
 */
package app.socket2;

import android.util.Log;
import kotlin.collections.CollectionsKt;

import app.socket.ClientOptions;
import app.socket.message.EmptyResponseHandler;
import app.socket.message.Request;
import app.socket.message.Response;
import app.socket.message.Transaction;
import app.socket.status.ConnectionState;
import app.socket.status.RequestStatus;

import com.neovisionaries.ws.client.WebSocketException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFrame;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SocketClient extends WebSocketAdapter {

	public static final String TAG = "a";

	/**
	 * onConnected sets this to 1, and onDisconnected increments it before each reconnect,
	 * comparing it with options.connectAttempt.
	 */
	public int connectAttempts = 0;
	public ConnectionState connectionState = ConnectionState.NO_CONNECTION;
	/**
	 * When true, onDisconnected treats the disconnect as intended: it clears the flag, reports
	 * status and does not reconnect.
	 */
	public boolean closing = false;
	public WebSocket webSocket;
	public Timer pingTimer;
	public Timer receiptTimer;
	public Timer responseTimer;
	public Timer logTimer;
	public final RequestQueue requests = new RequestQueue();
	public final String serverHost;
	public ClientOptions options;
	/**
	 * Maps a method name to the callback run for incoming server requests. A null method is looked
	 * up under the empty string.
	 */
	public HashMap<String, Function1<JSONObject, Unit>> handlers;
	public Function0<Unit> onConnected;
	public Function1<? super String, Unit> onStatus;
	public Function0<Unit> onClose;
	public Function1<? super Exception, Unit> onError;

	public SocketClient(String serverHost) {
		super();
		this.serverHost = serverHost;
		// Mask 255 gives every option its default, the same as new ClientOptions().
		this.options = new ClientOptions(0L, 0L, 0, 0L, 0, 0L, 0, 0L, 255);
		this.handlers = new HashMap<>();
		this.onConnected = NoOpAction.zeroArg;
		this.onStatus = NoOpStringHandler.instance;
		this.onClose = NoOpAction.oneArg;
		this.onError = NoOpErrorHandler.instance;
	}

	// Returns the index when it lies within the queue's bounds, otherwise null.
	public static final Integer validIndex(SocketClient client, int index) {
		// With three queued requests, index 2 yields 2, while 3 and -1 both yield null.
		return index >= 0 && client.requests.requests.size() > index ? Integer.valueOf(index) : null;
	}

	// Stamps the request's deadlines from the options and sends it.
	public final void sendRequest(Request request) throws JSONException {
		// The JSON is built before any deadline is stamped. If buildRequestJson throws
		// JSONException, the request keeps its old deadlines and flags.
		String requestJson = buildRequestJson(request);

		long currentTime = System.currentTimeMillis();
		// With the defaults, a request sent at time t gets expiresAt t+120000, retryAt t+300000
		// (3000 × 100) and timeoutAt t+20000 (10000 × 2). Each line reads the clock again, so the
		// bases can differ by a few ms.
		request.expiresAt = currentTime + options.transactionTime;
		request.retryAt = System.currentTimeMillis() + options.receiptTimeout * options.receiptCountAttempted;
		request.timeoutAt = System.currentTimeMillis() + options.responseTimeout * options.responseResendCount;

		// An exception from webSocket.sendText goes to onError instead of propagating. With no webSocket
		// the call is skipped without any report.
		try {
			if (webSocket != null) {
				webSocket.sendText(requestJson);
			}
		} catch (Exception e) {
			if (onError != null) {
				onError.invoke(e);
			}
		}
		// Both flags are set whether or not sendText ran or succeeded.
		request.retryPending = true;
		request.responsePending = true;
	}

	/**
	 * Writes a request as {meta:{request_id,type,platform}, method, data}. The type is the ordinal
	 * of the request's status, so reordering RequestStatus constants changes the value sent.
	 * method is left out when null, and data is left out when its JSONObject is empty.
	 */
	public final String buildRequestJson(Request request) throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject metaObj = new JSONObject()
				.put("request_id", request.meta.id)
				.put("type", request.meta.status.ordinal())
				.put("platform", request.meta.platform);
		json.put("meta", metaObj);

		String method = request.method;
		if (method != null) {
			json.put("method", method);
		}

		JSONObject dataValue = request.data;
		if (dataValue.length() != 0) {
			json.put("data", dataValue);
		}

		return json.toString();
	}

	public final void setConnectionState(ConnectionState state) {
		connectionState = state;
	}

	// finalize for cleanup
	@Override
	public final void finalize() {
		// Each timer is cancelled and then cleared, so a second call finds only nulls.
		if (logTimer != null) logTimer.cancel();
		if (receiptTimer != null) receiptTimer.cancel();
		if (responseTimer != null) responseTimer.cancel();
		if (pingTimer != null) pingTimer.cancel();
		logTimer = null;
		receiptTimer = null;
		responseTimer = null;
		pingTimer = null;
	}

	/**
	 * Called by the socket library once the connection opens. It resets the counter, fires the
	 * onConnected callback, then replaces each timer. The ping task runs at once and then every
	 * pingTimeout ms. The other three wait one full period before their first run: with the
	 * defaults, retry checks every 3000 ms, response checks every 10000 ms and cleanup every 20000
	 * ms.
	 */
	@Override
	public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
		// Starting at 1 means this connection counts as the first attempt when onDisconnected
		// later compares the counter with the limit.
		connectAttempts = 1;
		setConnectionState(ConnectionState.CONNECTED);

		if (onConnected != null) onConnected.invoke();

		System.currentTimeMillis();

		// ping
		if (pingTimer != null) pingTimer.cancel();
		// A cancelled Timer cannot schedule again, so each connection cancels the old Timer and
		// builds a new one. That way a reconnect never leaves two schedules running.
		pingTimer = new Timer();
		pingTimer.scheduleAtFixedRate(new PingTask(this), 0L, options.pingTimeout);

		// receipt
		if (receiptTimer != null) receiptTimer.cancel();
		receiptTimer = new Timer();
		receiptTimer.scheduleAtFixedRate(new RetryTask(this), options.receiptTimeout, options.receiptTimeout);

		// response
		if (responseTimer != null) responseTimer.cancel();
		responseTimer = new Timer();
		responseTimer.scheduleAtFixedRate(new ResponseTimeoutTask(this), options.responseTimeout, options.responseTimeout);

		// log
		if (logTimer != null) logTimer.cancel();
		logTimer = new Timer();
		logTimer.scheduleAtFixedRate(new ExpiredRequestsTask(this), options.logTime, options.logTime);
	}

	/**
	 * Any socket error marks the client disconnected before it is reported. A null exception only
	 * changes the state, and no reconnect starts here.
	 */
	@Override
	public void onError(WebSocket websocket, WebSocketException exception) {
		setConnectionState(ConnectionState.NO_CONNECTION);

		if (exception != null) {
			if (onError != null) onError.invoke(exception);
			Log.e(TAG, "onError", exception);
		}
	}

	/**
	 * Handles each incoming text frame. PONG is ignored. Any other frame must parse as a JSON
	 * Response; a parse failure goes to onError and the frame is dropped. Dispatch is on the
	 * ordinal of resp.meta.type and, in some cases, on the ordinal of the request's status, so the
	 * constant order of both enums is part of the message format.
	 */
	@Override
	public void onTextMessage(WebSocket wsClient, String text) throws JSONException {
		RequestStatus transactionCreated = RequestStatus.TRANSACTION_CREATED;
		RequestStatus transactionSended = RequestStatus.TRANSACTION_SENDED;
		RequestStatus transactionClosed = RequestStatus.TRANSACTION_CLOSED;
		RequestStatus transactionProcessing = RequestStatus.TRANSACTION_PROCESSING;

		System.currentTimeMillis();

		// PONG
		if (Intrinsics.areEqual(text, "PONG")) {
			return;
		}

		Response resp = null;
		try {
			// Convert text to JSON object
			JSONObject jsonObject = new JSONObject(text);
			// Construct Response object from received JSON object
			resp = Response.parse(jsonObject);
		} catch (JSONException e) {
			// Handle request data parsing error
			if (onError != null) {
				onError.invoke(e);
			}
		}
		if (resp == null) {
			return;
		}

		// Attempt to find the transaction in the requests queue
		RequestQueue queue = requests;
		String responseId = resp.meta.id;
		Request request = null;

		// The first queued request with an equal id wins. Intrinsics.areEqual is null-safe, so a
		// null response id matches a request whose id is null.
		for (Request candidate : queue.requests) {
			if (Intrinsics.areEqual(candidate.meta.id, responseId)) {
				request = candidate;
				break;
			}
		}

		if (request == null) {
			// Add transaction if not found via response
			queue = requests;
			responseId = resp.meta.id;
			Transaction transaction = new Transaction(responseId, transactionCreated, null, 4);
			JSONObject emptyData = new JSONObject();
			EmptyResponseHandler responseHandler = EmptyResponseHandler.instance;
			Request newRequest = new Request(null, emptyData, transaction, responseHandler, null);

			try {
				queue.lock.lock();
				queue.requests.add(newRequest);
				// last() returns the element just added, because the lock is still held.
				request = CollectionsKt.last(queue.requests);
			} finally {
				queue.lock.unlock();
			}
		}

		switch (resp.meta.type.ordinal()) {

			// Type ordinal 0 is a request from the server. It is acknowledged at once with type 2,
			// and then the request's status ordinal decides what follows. Status 0 runs the
			// registered handler, 2 resends the stored request, and 3 replies with type 5 carrying
			// error 1000. Any other status gets nothing more.
			case 0: {
				String ackId = resp.meta.id;
				String ackMessage = new JSONObject()
						.put("meta", new JSONObject()
								.put("request_id", ackId)
								.put("type", 2)
								.put("platform", "Android"))
						.toString();

				if (this.webSocket != null) {
					this.webSocket.sendText(ackMessage);
				}

				switch (request.meta.status.ordinal()) {
					case 0: {
						request.meta.setStatus(transactionProcessing);

						String method = resp.method;
						// With no handler for the method, a type 5 message with error 1003 is
						// sent, and the request is closed without its data changing.
						if (this.handlers.get(method == null ? "" : method) == null) {
							String errorId = resp.meta.id;
							JSONObject error = new JSONObject()
									.put("num", 1003)
									.put("description", "Не объявлен обработчик для метода");

							String cancelMessage;
							if (error == null) {
								cancelMessage = new JSONObject()
										.put("meta",
												new JSONObject()
														.put("request_id", errorId)
														.put("type", 5)
														.put("platform", "Android"))
										.toString();
							} else {
								cancelMessage = new JSONObject()
										.put("meta",
												new JSONObject()
														.put("request_id", errorId)
														.put("type", 5)
														.put("platform", "Android")
														.put("error", error))
										.toString();
							}

							if (this.webSocket != null) {
								this.webSocket.sendText(cancelMessage);
							}

							request.meta.setStatus(transactionClosed);
							return;
						}

						String handlerMethod = resp.method;
						// The handler receives resp.data, which is then stored on the request, so
						// a later resend through sendRequest includes it.
						Function1<JSONObject, Unit> handler = this.handlers.get(handlerMethod == null ? "" : handlerMethod);
						if (handler != null) {
							handler.invoke(resp.data);
						}

						request.meta.setStatus(transactionSended);
						request.setData(resp.data);
						break;
					}

					case 2:
						// Resends the queued request with fresh deadlines. A JSONException from
						// sendRequest leaves onTextMessage after the acknowledgement has already
						// gone out.
						sendRequest(request);
						break;

					case 3: {
						String repeatedId = resp.meta.id;
						JSONObject repeatingOrder = new JSONObject()
								.put("num", 1000)
								.put("description",
										"\u0423\u0436\u0435 \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u043d\u044b\u0439 \u0437\u0430\u043f\u0440\u043e\u0441. \u041e\u0431\u043d\u043e\u0432\u0438\u0442\u0435 \u0434\u0430\u043d\u043d\u044b\u0435");

						String closeMessage;
						if (repeatingOrder == null) {
							closeMessage = new JSONObject()
									.put("meta",
											new JSONObject()
													.put("request_id", repeatedId)
													.put("type", 5)
													.put("platform", "Android"))
									.toString();
						} else {
							closeMessage = new JSONObject()
									.put("meta",
											new JSONObject()
													.put("request_id", repeatedId)
													.put("type", 5)
													.put("platform", "Android")
													.put("error", repeatingOrder))
									.toString();
						}

						if (this.webSocket != null) {
							this.webSocket.sendText(closeMessage);
						}
						break;
					}

					default:
						break;
				}
				break;
			}

			// Type ordinal 1 is acknowledged with type 2. If the request still holds data, it is
			// sent again and marked sent; otherwise the server gets type 5 with error 1000. The
			// type 3 and type 4 cases empty the data, so a request already answered takes the
			// second branch.
			case 1: {
				String serverId1 = resp.meta.id;
				String accepted = new JSONObject()
						.put("meta", new JSONObject()
								.put("request_id", serverId1)
								.put("type", 2)
								.put("platform", "Android"))
						.toString();

				if (this.webSocket != null) {
					this.webSocket.sendText(accepted);
				}

				if (request.data.length() != 0) {
					sendRequest(request);
					request.meta.setStatus(transactionSended);
				} else {
					String serverId2 = resp.meta.id;
					JSONObject repeatingOrder = new JSONObject()
							.put("num", 1000)
							.put("description",
									"\u0423\u0436\u0435 \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u043d\u044b\u0439 \u0437\u0430\u043f\u0440\u043e\u0441. \u041e\u0431\u043d\u043e\u0432\u0438\u0442\u0435 \u0434\u0430\u043d\u043d\u044b\u0435");

					String closeMessage;
					if (repeatingOrder == null) {
						closeMessage = new JSONObject()
								.put("meta",
										new JSONObject()
												.put("request_id", serverId2)
												.put("type", 5)
												.put("platform", "Android"))
								.toString();
					} else {
						closeMessage = new JSONObject()
								.put("meta",
										new JSONObject()
												.put("request_id", serverId2)
												.put("type", 5)
												.put("platform", "Android")
												.put("error", repeatingOrder))
								.toString();
					}

					if (this.webSocket != null) {
						this.webSocket.sendText(closeMessage);
					}

				}

				break;
			}

			// Only a request still in the created state moves to processing. Any other status is
			// left as it is.
			case 2: {
				Transaction meta = request.meta;
				if (meta.status == transactionCreated) {
					meta.setStatus(transactionProcessing);
				}
				break;
			}

			// Honoured only while the request is processing: the client confirms with type 4,
			// passes resp.data to the request's response callback, clears its data, marks it sent
			// and removes it from the queue. In any other status the message is ignored.
			case 3: {
				if (request.meta.status == transactionProcessing) {
					String statusId = resp.meta.id;

					String statusMessage = new JSONObject()
							.put("meta",
									new JSONObject()
											.put("request_id", statusId)
											.put("type", 4)
											.put("platform", "Android"))
							.toString();

					if (this.webSocket != null) {
						this.webSocket.sendText(statusMessage);
					}

					request.response.invoke(resp.data);
					request.setData(new JSONObject());
					request.meta.setStatus(transactionSended);
					queue = requests;
					// contains is checked first, so remove runs only for a request still in the
					// queue. That includes one just created above for an unknown id.
					if (queue.requests.contains(request)) {
						queue.remove(request);
					}
				}
				break;
			}

			// Type ordinal 4 closes the request, clears its data and removes it from the queue
			// without calling any callback.
			case 4: {
				request.meta.setStatus(transactionClosed);
				request.setData(new JSONObject());
				queue = requests;
				if (queue.requests.contains(request)) {
					queue.remove(request);
				}
				break;
			}

			// Type ordinal 5 closes the request and passes resp.data to its error callback when
			// one is set. The request stays in the queue.
			case 5: {
				request.meta.setStatus(transactionClosed);
				if (request.error != null) {
					request.error.invoke(resp.data);
				}
				break;
			}

			default:
				break;
		}
	}

	/**
	 * If the counter is below options.connectAttempt, it reports status, sets CONNECTION,
	 * increments the counter and starts ConnectTask on a new thread. With the default limit 5 and
	 * a counter that starts at 1, counts 1 to 4 reconnect and count 5 gives up. The timers are
	 * cancelled but not nulled; a second Timer.cancel does nothing, so onConnected's cancel stays
	 * harmless.
	 */
	@Override
	public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame,
			boolean closedByServer) {
		ConnectionState noConnection = ConnectionState.NO_CONNECTION;
		if (this.closing) {
			this.closing = false;
			if (this.onStatus != null) {
				this.onStatus.invoke("Подключение успешно закрыто");
			}
			this.setConnectionState(noConnection);
		}
		else {
			if (this.connectAttempts < this.options.connectAttempt) {
				if (this.onStatus != null) {
					this.onStatus.invoke("Подключение закрыто");
				}

				this.setConnectionState(ConnectionState.CONNECTION);
				// Incremented before the thread starts, so the next disconnect sees the new count.
				this.connectAttempts++;
				(new Thread(new ConnectTask(this))).start();
			}
			else {
				if (this.onStatus != null) {
					this.onStatus.invoke("Превышено максимальное количество попыток подключения");
				}

				this.setConnectionState(noConnection);
				// All four timers are cancelled here. onConnected schedules them again.
				Timer timer = this.pingTimer;
				if (timer != null) {
					timer.cancel();
				}
				if (receiptTimer != null) receiptTimer.cancel();
				if (responseTimer != null) responseTimer.cancel();
				if (logTimer != null) logTimer.cancel();

			}
		}
	}
}
