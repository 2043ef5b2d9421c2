package app.notification2;

import app.core.types.EventType;
import org.koin.java.KoinJavaComponent;
import app.di.ActivityLifecycleTracker;
import app.settings2.AppSettings;
import app.di.KoinHolder;

import org.talnefen.messenger.activity.secure.SecureView;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Filters incoming push notifications based on app settings and event type.
 */
public class PushFilter implements org.koin.core.KoinComponent {

    /**
     * Determines if a push notification should be displayed for the given event.
     *
     * @param type       The event type
     * @param jsonObject The message payload
     * @return true if the notification should be shown
     */
    public boolean isPushAllowedForEvent(EventType type, JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");

        // A disabled setting returns at once, before user or ticket are read.
        boolean isPushEnabled = ((AppSettings) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isPushEnabled();
        if (!isPushEnabled) {
            return false;
        }

        long userId = ((AppSettings) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getUserId();
        long ticketId = KoinHolder.getMessageStore(this).getCurrentTicketId();

        return matchesUserAndTicket(type, jsonObject, userId, ticketId);
    }

    /**
     * Determines if a customer push notification should be displayed.
     *
     * @param type       The event type
     * @param jsonObject The message payload
     * @return true if the notification should be shown
     */
    public boolean isPushAllowedForCustomer(EventType type, JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");

        boolean isPushCustomerEnabled = ((AppSettings) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isInAppNotifications();
        if (!isPushCustomerEnabled) {
            return false;
        }

        long userId = ((AppSettings) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getUserId();
        long ticketId = KoinHolder.getMessageStore(this).getCurrentTicketId();

        return matchesUserAndTicket(type, jsonObject, userId, ticketId);
    }

    /**
     * @return true if the tracked count is 0, or it is 1 and the current context is a SecureView
     */
    public boolean isNotificationSuppressed() {
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.instance;
        Integer count = tracker == null ? null : tracker.startedCount;
        // With no tracker, count is null and nothing is suppressed.
        return (count != null && count == 0) ||
                (count != null && count == 1 && KoinHolder.getContextProvider(this).getContext() instanceof SecureView);
    }

    /**
     * An ID of 0 means absent. Allowed only if ticket_id is present and either user_id is present
     * with both sender and ticket differing from the arguments, or user_id is absent and type is
     * TICKET_DEADLINE_DONE. Example: userId 5, ticketId 9; payload user 7, ticket 3 → true;
     * payload user 7, ticket 9 → false.
     */
    public final boolean matchesUserAndTicket(EventType type, JSONObject jsonObject, long userId, long ticketId) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        long jUserId = jsonObject.optLong("user_id", 0L);
        long jTicketId = jsonObject.optLong("ticket_id", 0L);

        // Fallback to int if long values are 0
        if (jUserId == 0L || jTicketId == 0L) {
            // Both fields are read again even when only one was 0.
            jUserId = jsonObject.optInt("user_id", 0);
            jTicketId = jsonObject.optInt("ticket_id", 0);
        }

        boolean isAllowed = false;
        if (jTicketId != 0L) {
            if (jUserId != 0L) {
                if (userId != jUserId && ticketId != jTicketId) {
                    isAllowed = true;
                }
            } else {
                if (type == EventType.TICKET_DEADLINE_DONE) {
                    isAllowed = true;
                }
            }
        }
        return isAllowed;
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
