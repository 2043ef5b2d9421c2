/*
 * Foreground listener that raises a deferred new-ticket notification when the app comes to the
 * foreground. It takes the push filter and notification helper from a ListenerHolder, and
 * background transitions do nothing.
 */
package app.events.handlers;

import app.core.types.EventType;
import app.di.ActivityLifecycleTracker;

import org.json.JSONObject;

public final class TicketUpdateHandler implements ActivityLifecycleTracker.ForegroundListener {
    public final ListenerHolder holder;
    public final EventType event;
    public final JSONObject eventData;
    public final boolean reloadFromServer;
    public final long ticketId;
    public final long groupId;

    public TicketUpdateHandler(ListenerHolder holder, EventType event, JSONObject eventData, boolean reloadFromServer,
            long ticketId, long groupId) {
        this.holder = holder;
        this.event = event;
        this.eventData = eventData;
        this.reloadFromServer = reloadFromServer;
        this.ticketId = ticketId;
        this.groupId = groupId;
    }

    @Override
    public void onForeground() {
        // The reloadFromServer field is not read; the filter checks the event again at this point. This
        // passes isEnabled() and true, where GroupMessagesHandler passes true and false.
        if (holder.eventNotificator.isPushAllowedForCustomer(event, eventData)) {
            // Unlike TicketDelayedHandler, the group id comes from this handler's field rather
            // than the event JSON, and the suppression flag is read at this moment; the group
            // ticket id defaults to 0 and the user name to an empty string.
            holder.notificationBuilder.notifyNewTicket(ticketId, eventData.optLong("group_ticket_id"),
                    groupId, eventData.optString("userName"), holder.eventNotificator.isNotificationSuppressed(), true);
        }
    }

    @Override
    public void onBackground() {
    }
}
