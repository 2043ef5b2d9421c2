/*
 * Adapts the static SocketManager connection to the ChainSession interface. Socket queries and
 * handler registration go straight to SocketManager. The active and reconnect flags live only in
 * this object and gate isReady. A self-rescheduling task on the main looper reports every two
 * seconds whether the socket is open. reset tears down the shared client, then calls
 * SocketManager.isConnected again.
 */
package app.api;

import android.os.Handler;
import android.os.Looper;

import app.chain.api.ChainSession;
import app.network.socket.SocketManager;
import connection.Counter;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;

import org.json.JSONObject;

import app.socket.SocketHolder;
import app.socket.status.ConnectionState;
import app.socket2.SocketClient;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;
import com.neovisionaries.ws.client.WebSocketCloseCode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RealtimeConnection implements ChainSession {
    /**
     * Bound to the main looper, so pollTask runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean connected;
    public boolean polling;
    /**
     * Each run posts Counter(0) when the socket is open and Counter(1) when it is not, then
     * reschedules itself 2000 ms later. removeCallbacks first drops any other pending copy, so two
     * startStatusPolling calls merge into one two-second cycle after the first tick.
     */
    public Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (!RealtimeConnection.this.polling) {
                RealtimeConnection.this.polling = true;
                if (RealtimeConnection.this.isOpen()) {
                    EventBus.getDefault().post(new Counter(0));
                } else {
                    EventBus.getDefault().post(new Counter(1));
                }
                Handler handler = RealtimeConnection.this.handler;
                RealtimeConnection.this.polling = false;
                if (handler != null) {
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 2000L);
                }
            }
        }
    };
    public boolean reconnecting;

    @Override // app.chain.api.ChainSession
    public void connect() {
        // Opens the shared socket: from NO_CONNECTION a connect thread starts, and the keep-alive
        // loop and the screens call this whenever the session should run but is not open.
        SocketManager.INSTANCE.isConnected();
    }

    /**
     * Schedules the first poll 2000 ms ahead; pollTask keeps itself going after that, and reset
     * does not stop it.
     */
    @Override // app.chain.api.ChainSession
    public void startStatusPolling() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.postDelayed(this.pollTask, 2000L);
        }
    }

    /**
     * Local flag only; it does not follow the socket, which isOpen reports.
     */
    @Override // app.chain.api.ChainSession
    public boolean isActive() {
        return this.connected;
    }

    @Override // app.chain.api.ChainSession
    public void setActive(boolean value) {
        this.connected = value;
    }

    /**
     * Reads the static flag without calling isConnected, unlike isReady.
     */
    @Override // app.chain.api.ChainSession
    public boolean isOpen() {
        try {
            return SocketManager.isSocketConnected;
        } catch (NullPointerException unused) {
            return false;
        }
    }

    @Override // app.chain.api.ChainSession
    public boolean hasResponseHandler(String name) {
        Intrinsics.checkNotNullParameter(name, "eventName");
        return SocketManager.responseHandlers.containsKey(name);
    }

    @Override // app.chain.api.ChainSession
    public void setReconnectEnabled(boolean value) {
        this.reconnecting = value;
    }

    /**
     * Returns false without touching the socket when both local flags are off. If either flag is
     * set, the answer comes from SocketManager.isConnected. Example: connected false with
     * reconnecting true consults the socket.
     */
    @Override // app.chain.api.ChainSession
    public boolean isReady() {
        if (!this.connected && !this.reconnecting) {
            return false;
        }
        return SocketManager.INSTANCE.isConnected();
    }

    // Закрывает веб-сокет, останавливает таймеры и сбрасывает клиент
    @Override // app.chain.api.ChainSession
    public void reset() {
        SocketManager socketManager = SocketManager.INSTANCE;
        SocketHolder client = SocketManager.socket;
        if (client != null) {
            SocketClient session = client.client;
            ConnectionState noConnection = ConnectionState.NO_CONNECTION;
            // The state change and the closing flag are both set before disconnect, so they are
            // already in place when the close happens.
            session.setConnectionState(noConnection);
            SocketClient connection = client.client;
            connection.closing = true;
            WebSocket webSocket = connection.webSocket;
            if (webSocket != null) {
                // Sends the normal close code with no reason text.
                webSocket.disconnect(WebSocketCloseCode.NORMAL, null);
            }
            // The status is recorded after shutdown, so getConnectionState reads it from here on.
            connection.connectionState = noConnection;
            // Each of the four timers is cancelled if present; Timer.cancel also discards its
            // scheduled tasks, so none of them run after shutdown.
            Timer timer = connection.pingTimer;
            if (timer != null) {
                timer.cancel();
            }
            timer = connection.receiptTimer;
            if (timer != null) {
                timer.cancel();
            }
            timer = connection.responseTimer;
            if (timer != null) {
                timer.cancel();
            }
            timer = connection.logTimer;
            if (timer != null) {
                timer.cancel();
            }
            // Re-read because SocketManager.socket is shared. Handlers are cleared before the
            // client reference is dropped.
            SocketHolder currentClient = SocketManager.socket;
            if (currentClient != null) {
                SocketClient currentConnection = currentClient.client;
                currentConnection.onConnected = null;
                currentConnection.onClose = null;
                currentConnection.handlers.clear();
            }
            SocketManager.socket = null;
        }
        // Runs whether or not a client existed; by this point SocketManager.socket is null.
        socketManager.isConnected();
    }

    @Override // app.chain.api.ChainSession
    public void registerResponseHandler(String name, Function1<? super JSONObject, Unit> callback) {
        Intrinsics.checkNotNullParameter(name, "eventName");
        Intrinsics.checkNotNullParameter(callback, "action");
        SocketManager.INSTANCE.registerResponseHandler(name, callback);
    }

    @Override // app.chain.api.ChainSession
    public boolean isReconnectEnabled() {
        // Returns the value last passed to setReconnectEnabled, not the socket state.
        return this.reconnecting;
    }

    /**
     * Returns the ordinal of the current client's ConnectionState, or 3 when there is no client or
     * no state, as right after reset. The number follows the enum's declaration order, so
     * reordering ConnectionState changes what callers receive.
     */
    @Override // app.chain.api.ChainSession
    public int getConnectionState() {
        SocketHolder client = SocketManager.socket;
        Integer status = null;
        ConnectionState state;
        if (client == null) {
            state = null;
        } else {
            state = client.client.connectionState;
        }
        if (state != null) {
            status = state.ordinal();
        }
        return status == null ? 3 : status.intValue();
    }
}
