/*
 * Foreground listener that raises a deferred ticket-message notification when the app comes back
 * to the foreground. It takes the push filter and notification helper from a GroupEventHolder, and
 * background transitions do nothing.
 */
package app.events.handlers;

import app.core.types.EventType;
import app.di.ActivityLifecycleTracker;

import org.json.JSONObject;

public final class TicketDelayedHandler implements ActivityLifecycleTracker.ForegroundListener {
    public final GroupEventHolder holder;
    public final EventType event;
    public final JSONObject eventData;
    public final boolean reloadFromServer;
    /**
     * ticketId goes straight into the notification, while the group id and user name are read from
     * eventData at call time.
     */
    public final long ticketId;

    public TicketDelayedHandler(GroupEventHolder holder, EventType event, JSONObject eventData, boolean reloadFromServer,
            long ticketId) {
        this.holder = holder;
        this.event = event;
        this.eventData = eventData;
        this.reloadFromServer = reloadFromServer;
        this.ticketId = ticketId;
    }

    @Override
    public void onForeground() {
        // The reloadFromServer field is not read; the filter decides again at foreground time. This passes
        // isEnabled() and true, where NewMessagesHandler passes true and false.
        if (holder.eventNotificator.isPushAllowedForCustomer(event, eventData)) {
            // The suppression flag is read when the app reaches the foreground, not when the
            // handler was built; a missing group_ticket_id or group_id gives 0 and a missing
            // userName an empty string.
            holder.notificationBuilder.notifyTicketMessage(event, ticketId, eventData.optLong("group_ticket_id"),
                    eventData.optLong("group_id"), eventData.optString("userName"),
                    holder.eventNotificator.isNotificationSuppressed(), true);
        }
    }

    @Override
    public void onBackground() {
    }
}
