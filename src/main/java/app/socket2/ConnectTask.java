package app.socket2;

import com.neovisionaries.ws.client.WebSocketException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import app.socket.status.ConnectionState;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Opens the client's socket, or derives a new one from the existing socket through recreate(). A failure
 * sets the state to NO_CONNECTION and goes to the callbacks, each skipped when null.
 */
public final class ConnectTask implements Runnable {
    public final SocketClient client;

    public ConnectTask(SocketClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        SocketClient client = this.client;
        WebSocket webSocket = client.webSocket;
        if (webSocket != null) {
            try {
                // lets javac accept the checked catch clause below
                if (false) {
                    throw (IOException) null;
                }
                // While the state is CONNECTION, RetryTask and ResponseTimeoutTask skip their
                // runs, so the attempt is not disturbed by resends.
                client.connectionState = ConnectionState.CONNECTION;
                WebSocket recreated = webSocket.recreate();
                // The field holds the new socket before connect() returns, so what onConnected sends
                // (the queue replayed on reconnect, the first ping) goes out on it.
                client.webSocket = recreated;
                recreated.connect();
            } catch (WebSocketException e) {
                // Only a WebSocketException also fires onClose; an IOException reports through
                // onError alone.
                client.connectionState = ConnectionState.NO_CONNECTION;
                Function1 onError = client.onError;
                if (onError != null) {
                    onError.invoke(e);
                }
                kotlin.jvm.functions.Function0<Unit> onClose = client.onClose;
                if (onClose != null) {
                    onClose.invoke();
                }
            } catch (IOException e) {
                client.connectionState = ConnectionState.NO_CONNECTION;
                Function1 onError = client.onError;
                if (onError != null) {
                    onError.invoke(e);
                }
            }
        } else {
            try {
                // lets javac accept the checked catch clauses below
                if (false) {
                    throw (IOException) null;
                }
                if (false) {
                    throw (NoSuchAlgorithmException) null;
                }
                client.setConnectionState(ConnectionState.CONNECTION);
                (client.webSocket = new WebSocketFactory().createSocket(client.serverHost)).addListener(client);
                // The field already holds the new socket here, so it stays set even if connect() below
                // throws.
                WebSocket created = client.webSocket;
                if (created != null) {
                    created.connect();
                }
            } catch (WebSocketException e) {
                client.setConnectionState(ConnectionState.NO_CONNECTION);
                Function1 onError = client.onError;
                if (onError != null) {
                    onError.invoke(e);
                }
                kotlin.jvm.functions.Function0<Unit> onClose = client.onClose;
                if (onClose != null) {
                    onClose.invoke();
                }
            } catch (IOException e) {
                client.setConnectionState(ConnectionState.NO_CONNECTION);
                Function1 onError = client.onError;
                if (onError != null) {
                    onError.invoke(e);
                }
            } catch (NoSuchAlgorithmException e) {
                // Treated like an IOException: onError is called, but onClose is not.
                client.setConnectionState(ConnectionState.NO_CONNECTION);
                Function1 onError = client.onError;
                if (onError != null) {
                    onError.invoke(e);
                }
            }
        }
    }
}
