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

    // 01: App closes the session when the last screen goes in background
    default void close() {
        stop();
    }

    // 03: the names the sign-up, login and recovery screens use
    /** Opens the socket (what the app's keep-alive loop calls when the session should run). */
    default void connect() {
        start();
    }

    /** Before a login or sign-up is sent: the session may (re)connect and counts as ready. */
    default void disconnect(boolean enabled) {
        setEnabled(enabled);
    }

    default void setReconnectEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    // 09: the push service asks whether the app is secured: it requires the PIN on return.
    default boolean isSecured() {
        return org.koin.java.KoinJavaComponent.get(app.settings2.AppSettings.class).isRequiredAuthorizationAfterResume();
    }
}
