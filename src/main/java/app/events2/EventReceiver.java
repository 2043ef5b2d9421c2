/*
 * Hooks "info" responses of the Koin-provided ChainSession to JsonEventRouter once, from the
 * static initializer, and forwards routed events to the PushEventHandler singleton with
 * reloadFromServer set to true, printing and swallowing any exception the handler throws.
 */
package app.events2;


import org.koin.java.KoinJavaComponent;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import app.chain.api.ChainSession;
import app.core.types.EventType;

import org.json.JSONObject;

import kotlin.jvm.internal.Reflection;

public final class EventReceiver implements KoinComponent {
    public static final EventReceiver INSTANCE = new EventReceiver();

    static {
        // Runs on first class load, so Koin must already be started by then, or resolving
        // ChainSession fails.
        INSTANCE.registerInfoCallback();
    }

    public static final void dispatchEvent(EventReceiver receiver, EventType eventType, JSONObject data) {
        try {
            PushEventHandler.getInstance().handleEvent(eventType, data, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void registerInfoCallback() {
        if (!((ChainSession) getKoin().get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).hasResponseHandler("info")) {
            ChainSession chainSession = (ChainSession) getKoin().get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null);
            chainSession.registerResponseHandler("info", JsonEventRouter.INSTANCE);
        }
    }

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
