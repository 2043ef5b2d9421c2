package app.ticket.loader2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Map requests in flight by request key (the session id), shared by every BaseSyncController.
 */
public final class RequestRegistry {
    public static final Map<Long, RequestEntry> requests = new ConcurrentHashMap<>();

    private RequestRegistry() {
    }
}
