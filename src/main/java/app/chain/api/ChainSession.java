package app.chain.api;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ChainSession {
    void setMuted(boolean muted);

    int getStatus();

    /** The name the task queue reads the status by: 1 while the socket is connected. */
    default int getConnectionState() {
        return getStatus();
    }

    boolean isOpen();

    boolean isReady();

    boolean isConnected();

    boolean isRunning();

    boolean isSubscribed(String topic);

    void setEnabled(boolean enabled);

    void reset();

    void start();

    void stop();

    /**
     * The callback takes a JSONObject and returns Unit, so only its side effects matter.
     */
    void requestJson(String request, Function1<? super JSONObject, Unit> callback);
}
