/*
 * Timer task that runs while the client is not in the CONNECTION state. It resends requests still
 * waiting for a response, or fails them once their timeoutAt has passed. It gathers
 * responsePending requests and finds each one's queue position by transaction id. It then either
 * rebuilds and sends the request's JSON, or clears its flags, reports an error and removes it.
 */
package app.socket2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.TimerTask;

import org.json.JSONObject;

import app.socket.message.Request;
import app.socket.status.ConnectionState;
import com.neovisionaries.ws.client.WebSocket;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResponseTimeoutTask extends TimerTask {
    public final SocketClient client;

    public ResponseTimeoutTask(SocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        try {
            SocketClient client = this.client;
            if (client.connectionState != ConnectionState.CONNECTION) {
                ArrayList<Request> pending = new ArrayList<>();
                for (Request request : client.requests.requests) {
                    if (request.responsePending) {
                        pending.add(request);
                    }
                }
                for (Request request : pending) {
                    // Status ordinals 2 and up end the handling: the flags are cleared and the
                    // return ends the whole run, leaving later pending requests for the next tick.
                    if (request.meta.status.ordinal() >= 2) {
                        request.responsePending = false;
                        request.retryPending = false;
                        return;
                    }
                    Iterator<Request> iterator = client.requests.requests.iterator();
                    // Position counts queue entries until a matching transaction id; for ids [a,
                    // b, c] and request c it is 2, and it is -1 when the id is absent.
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
                    // Only an elapsed timeoutAt triggers the error callback; a null index alone
                    // just clears the flags.
                    if (index == null || request.timeoutAt <= System.currentTimeMillis()) {
                        if (request.timeoutAt <= System.currentTimeMillis()) {
                            Function1<? super JSONObject, Unit> error = request.error;
                            if (error != null) {
                                error.invoke(new JSONObject().put("description", "Ответ не получен [2]..."));
                            }
                        }
                        request.responsePending = false;
                        request.retryPending = false;
                        if (index == null) {
                            return;
                        }
                        this.client.requests.removeAt(index);
                        return;
                    }
                    String json = this.client.buildRequestJson(request);
                    WebSocket webSocket = this.client.webSocket;
                    // A null socket skips this request and moves on to the next.
                    if (webSocket == null) {
                        continue;
                    }
                    webSocket.sendText(json);
                }
            }
        } catch (Throwable throwable) {
            // Any throwable, checked ones included, escapes run(); under java.util.Timer this ends
            // the timer thread and its other tasks.
            throw sneakyThrow(throwable);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
