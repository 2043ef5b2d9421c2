/*
 * Timer task that either sends a text PING over the client's socket or cancels the client's ping
 * timer, chosen by the connection state.
 */
package app.socket2;

import java.util.Timer;
import java.util.TimerTask;

import com.neovisionaries.ws.client.WebSocket;

public final class PingTask extends TimerTask {
    public final SocketClient client;

    public PingTask(SocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        // state 1 sends a ping, states 0 and 2 stop the ping timer
        int ordinal = client.connectionState.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                String tag = SocketClient.TAG;
                WebSocket webSocket = client.webSocket;
                // A missing socket means no ping and no cancellation, so the timer keeps firing.
                if (webSocket == null) {
                    return;
                }
                webSocket.sendText("PING");
                return;
            }
            if (ordinal != 2) {
                return;
            }
        }
        Timer pingTimer = client.pingTimer;
        if (pingTimer != null) {
            pingTimer.cancel();
        }
    }
}
