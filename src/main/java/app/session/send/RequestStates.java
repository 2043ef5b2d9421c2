package app.session.send;

import java.util.Map;

/**
 * The state of a ticket's last close or leave request, in the same per-ticket map as
 * MessageStatusTracker: 1 while the request is on its way, 2 once the server took it, 3 when it
 * failed.
 */
public final class RequestStates {
    public static final RequestStates INSTANCE = new RequestStates();
    public static final Map<Long, Integer> states = MessageStatusTracker.statusMap;

    public final void markCompleted(long ticketId) {
        states.put(ticketId, 2);
    }

    public final void markFailed(long ticketId) {
        states.put(ticketId, 3);
    }
}
