/*
 * Timer task that runs while the client is not in the CONNECTION state. It resends retryPending
 * requests once the socket is CONNECTED and gives up on them after retryAt. Only requests still in
 * TRANSACTION_CREATED status are handled; the first request with any other status has its retry
 * flag cleared, and the run ends. Each request's queue position is found by transaction id and
 * checked with validIndex before anything is sent or removed.
 */
package app.socket2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.TimerTask;

import org.json.JSONObject;

import app.socket.message.Request;
import app.socket.status.ConnectionState;
import app.socket.status.RequestStatus;
import com.neovisionaries.ws.client.WebSocket;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RetryTask extends TimerTask {
    public final SocketClient client;

    public RetryTask(SocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        try {
            SocketClient client = this.client;
            if (client.connectionState != ConnectionState.CONNECTION) {
                ArrayList<Request> pending = new ArrayList<>();
                for (Request request : client.requests.requests) {
                    if (request.retryPending) {
                        pending.add(request);
                    }
                }
                for (Request request : pending) {
                    // The return here stops the whole loop, so any later retry-pending requests
                    // wait for the next run.
                    if (request.meta.status != RequestStatus.TRANSACTION_CREATED) {
                        request.retryPending = false;
                        return;
                    }
                    Iterator<Request> iterator = client.requests.requests.iterator();
                    // For queue ids [a, b, c] and request b the position is 1; an id not in the
                    // queue gives -1.
                    int position = 0;
                    while (true) {
                        if (!iterator.hasNext()) {
                            position = -1;
                            break;
                        }
                        if (Objects.equals(iterator.next().meta.id, request.meta.id)) {
                            break;
                        }
                        position++;
                    }
                    Integer index = SocketClient.validIndex(client, position);
                    // While the socket is not CONNECTED the request waits until retryAt. The retry
                    // stops when the request has left the queue or retryAt has passed. Error is
                    // called only when retryAt has passed.
                    if (index != null && this.client.connectionState != ConnectionState.CONNECTED
                            && request.retryAt > System.currentTimeMillis()) {
                        continue;
                    }
                    // With retryAt 5000 and now 4000, a CONNECTED socket resends while any other
                    // state waits; at now 5000 the error fires, both flags clear and the request
                    // is removed.
                    if (index == null || this.client.connectionState != ConnectionState.CONNECTED
                            || request.retryAt <= System.currentTimeMillis()) {
                        if (request.retryAt <= System.currentTimeMillis()) {
                            Function1<? super JSONObject, Unit> error = request.error;
                            if (error != null) {
                                error.invoke(new JSONObject().put("description", "Ответ не получен [1]..."));
                            }
                        }
                        request.retryPending = false;
                        request.responsePending = false;
                        if (index == null) {
                            return;
                        }
                        // Removal uses the position found above and runs under the queue lock; the
                        // return then ends the run.
                        this.client.requests.removeAt(index);
                        return;
                    }
                    // Only reached when the request is queued, the socket is CONNECTED and retryAt
                    // is still ahead; the request keeps retryPending for the next run.
                    String json = this.client.buildRequestJson(request);
                    WebSocket webSocket = this.client.webSocket;
                    if (webSocket == null) {
                        continue;
                    }
                    webSocket.sendText(json);
                }
            }
        } catch (Throwable throwable) {
            // As in ResponseTimeoutTask, any throwable leaves run() and, under java.util.Timer,
            // stops the timer's thread.
            throw sneakyThrow(throwable);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
