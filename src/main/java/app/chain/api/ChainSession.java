/*
 * Contract for a live connection that can be connected, reset, marked active and set to reconnect,
 * reports an int state plus open and ready flags, and routes incoming JSONObject replies to
 * handlers registered per request string. isSecured has a default that reads AppSettings through
 * Koin on each call.
 */
package app.chain.api;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ChainSession {
    void setActive(boolean active);

    int getConnectionState();

    boolean isOpen();

    boolean isReady();

    boolean isReconnectEnabled();

    boolean isActive();

    boolean hasResponseHandler(String topic);

    void setReconnectEnabled(boolean enabled);

    void reset();

    void connect();

    void startStatusPolling();

    void registerResponseHandler(String request, Function1<? super JSONObject, Unit> callback);

    // The push service asks whether the app is secured: it requires the PIN on return.
    default boolean isSecured() {
        return org.koin.java.KoinJavaComponent.get(app.settings2.AppSettings.class).isRequiredAuthorizationAfterResume();
    }
}
