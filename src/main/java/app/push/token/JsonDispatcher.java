/*
 * Passes an event type and its JSON payload to the shared PushEventHandler. Any exception is
 * printed and not passed on, and getKoin returns the global Koin container.
 */
package app.push.token;

import app.core.types.EventType;
import org.koin.java.KoinJavaComponent;
import app.events2.PushEventHandler;



import org.json.JSONObject;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class JsonDispatcher implements KoinComponent {
    public final void dispatch(EventType eventType, JSONObject jsonObject) {
        try {
            PushEventHandler.getInstance().handleEvent(eventType, jsonObject, false);
        } catch (Exception e) {
            // Failures stop here, so callers of dispatch never see an error.
            e.printStackTrace();
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
