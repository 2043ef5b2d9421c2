package app.api;

import android.os.Handler;
import android.os.Looper;

import app.chain.api.ChainSession;
import app.network.socket.SocketManager;
import connection.Counter;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;

import org.json.JSONObject;

import s.m.a.a.f0;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;
import s.m.a.a.s0;
import s.m.a.a.z_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RealtimeConnection implements ChainSession {
    /**
     * Bound to the main looper, so pollTask and the delayed posts run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean connected;
    public boolean polling;
    /**
     * Posts Counter(0) when the socket is open and Counter(1) otherwise, then reposts itself after
     * 2000 ms.
     */
    public Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Runs its body only while polling is false, and sets polling before doing any work.
            if (!RealtimeConnection.this.polling) {
                RealtimeConnection.this.polling = true;
                if (RealtimeConnection.this.isOpen()) {
                    EventBus.getDefault().post(new Counter(0));
                } else {
                    EventBus.getDefault().post(new Counter(1));
                }
                Handler handler = RealtimeConnection.this.handler;
                if (handler != null) {
                    handler.postDelayed(this, 2000L);
                }
            }
        }
    };
    public boolean reconnecting;

    @Override // app.chain.api.ChainSession
    public void start() {
    }

    @Override // app.chain.api.ChainSession
    public void stop() {
        // This schedules pollTask 2000 ms later rather than cancelling anything.
        Handler handler = this.handler;
        if (handler != null) {
            handler.postDelayed(this.pollTask, 2000L);
        }
    }

    @Override // app.chain.api.ChainSession
    public boolean isRunning() {
        return this.connected;
    }

    @Override // app.chain.api.ChainSession
    public void setMuted(boolean value) {
        this.connected = value;
    }

    @Override // app.chain.api.ChainSession
    public boolean isOpen() {
        // Any NullPointerException while reading the shared flag reports the socket as closed.
        try {
            return SocketManager.connected;
        } catch (NullPointerException unused) {
            return false;
        }
    }

    @Override // app.chain.api.ChainSession
    public boolean isSubscribed(String name) {
        Intrinsics.checkNotNullParameter(name, "eventName");
        return SocketManager.subscriptions.containsKey(name);
    }

    @Override // app.chain.api.ChainSession
    public void setEnabled(boolean value) {
        this.reconnecting = value;
    }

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
        // Steps run in this order: mark the session NO_CONNECTION, close the socket, stop its
        // threads, cancel the timers, then drop the client.
        SocketManager socketManager = SocketManager.INSTANCE;
        c.a.b_2 client = SocketManager.client;
        if (client != null) {
            c.a.a.a session = client.b;
            c.a.f.a noConnection = c.a.f.a.NO_CONNECTION;
            session.F(noConnection);
            c.a.a.a connection = client.b;
            connection.h = true;
            WebSocket webSocket = connection.k;
            // Leaving this block early skips only the socket shutdown. Timers and client cleanup
            // below still run.
            disconnect: {
                if (webSocket != null) {
                    WebSocketState closingState;
                    synchronized (webSocket.c) {
                        // State ordinal 0 hands shutdown to a finishing thread. Ordinal 2 moves to
                        // CLOSING and sends a close frame. Any other state skips the socket
                        // shutdown.
                        int ordinal = webSocket.c.a.ordinal();
                        if (ordinal == 0) {
                            s.m.a.a.h finishThread = new s.m.a.a.h(webSocket);
                            finishThread.a();
                            finishThread.start();
                            break disconnect;
                        }
                        if (ordinal != 2) {
                            break disconnect;
                        }
                        f0 stateManager = webSocket.c;
                        closingState = stateManager.a = q0.CLOSING;
                        if (stateManager.b == 1) {
                            stateManager.b = 3;
                        }
                        // 1000 is the WebSocket normal-closure status code.
                        webSocket.h(m0.c(1000, null));
                    }
                    // Notified outside the state lock, with the CLOSING state set above.
                    webSocket.e.c(closingState);
                    z_2 readingThread;
                    s0 writingThread;
                    // The thread fields are taken and nulled under one lock, so a concurrent reset
                    // cannot stop the same threads twice.
                    synchronized (webSocket.h) {
                        readingThread = webSocket.k;
                        writingThread = webSocket.l_2;
                        webSocket.k = null;
                        webSocket.l_2 = null;
                    }
                    stopReading: {
                        if (readingThread != null) {
                            synchronized (readingThread) {
                                // The flag makes stopping the reader happen at most once, even if
                                // reset runs again.
                                if (readingThread.f0) {
                                    break stopReading;
                                }
                                readingThread.f0 = true;
                            }
                            readingThread.interrupt();
                            // 10000 is set on the reader before g() is called.
                            readingThread.m0_2 = 10000L;
                            readingThread.g();
                        }
                    }
                    if (writingThread != null) {
                        // Sets the writer's flag and wakes it via notifyAll, so a thread waiting
                        // on this monitor sees the change.
                        synchronized (writingThread) {
                            writingThread.h0_2 = true;
                            writingThread.notifyAll();
                        }
                    }
                }
            }
            // The status is recorded after shutdown, so getStatus reads it from here on.
            connection.j_2 = noConnection;
            Timer timer = connection.f_3;
            if (timer != null) {
                s.j.a.c.c.n.f.S0(timer);
            }
            timer = connection.c_4;
            if (timer != null) {
                s.j.a.c.c.n.f.S0(timer);
            }
            timer = connection.d;
            if (timer != null) {
                s.j.a.c.c.n.f.S0(timer);
            }
            timer = connection.e;
            if (timer != null) {
                s.j.a.c.c.n.f.S0(timer);
            }
            // Re-read because SocketManager.client is shared. Handlers are cleared before the
            // client reference is dropped.
            c.a.b_2 currentClient = SocketManager.client;
            if (currentClient != null) {
                c.a.a.a currentConnection = currentClient.b;
                currentConnection.m = null;
                currentConnection.n = null;
                currentConnection.l.clear();
            }
            SocketManager.client = null;
        }
        // Called only for its effect; the return value is ignored.
        socketManager.isConnected();
    }

    @Override // app.chain.api.ChainSession
    public void requestJson(String name, Function1<? super JSONObject, Unit> callback) {
        Intrinsics.checkNotNullParameter(name, "eventName");
        Intrinsics.checkNotNullParameter(callback, "action");
        SocketManager.INSTANCE.registerResponseHandler(name, callback);
    }

    @Override // app.chain.api.ChainSession
    public boolean isConnected() {
        // Returns the value last passed to setEnabled, not the socket state.
        return this.reconnecting;
    }

    @Override // app.chain.api.ChainSession
    public int getStatus() {
        c.a.b_2 client = SocketManager.client;
        Integer status = null;
        c.a.f.a state;
        if (client == null) {
            state = null;
        } else {
            state = client.b.j_2;
        }
        if (state != null) {
            status = state.i0;
        }
        // Falls back to 3 when there is no client or no recorded state.
        return status == null ? 3 : status.intValue();
    }
}
