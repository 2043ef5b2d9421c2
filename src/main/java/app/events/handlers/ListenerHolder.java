/*
 * Carries the push filter and notification helper used by GroupMessagesHandler and
 * TicketUpdateHandler, and exposes Koin so they can resolve DatabaseService from the global
 * container. Its static unregisterListener detaches a foreground listener from
 * ActivityLifecycleTracker.
 */
package app.events.handlers;

import app.di.ActivityLifecycleTracker;
import org.koin.java.KoinJavaComponent;
import app.notification2.NotificationHelper;
import app.notification2.PushFilter;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import kotlin.jvm.internal.Intrinsics;

public final class ListenerHolder extends EventHolderBase implements KoinComponent {
    public final PushFilter eventNotificator;
    public final NotificationHelper notificationBuilder;

    public ListenerHolder(PushFilter eventNotificator, NotificationHelper notificationBuilder) {
        super();
        Intrinsics.checkNotNullParameter(eventNotificator, "eventNotificator");
        Intrinsics.checkNotNullParameter(notificationBuilder, "notificationBuilder");
        this.eventNotificator = eventNotificator;
        this.notificationBuilder = notificationBuilder;
    }

    /**
     * Removes the listener from the tracker's listeners and logs it to standard output; a null
     * listener or a null tracker instance makes the call do nothing, so an already cleared
     * reference is harmless.
     */
    public static final void unregisterListener(ListenerHolder holder,
            ActivityLifecycleTracker.ForegroundListener listener) {
        if (listener != null) {
            ActivityLifecycleTracker tracker = ActivityLifecycleTracker.instance;
            if (tracker != null) {
                System.out.println(Intrinsics.stringPlus("EVENT_HOLDER LC listener UNregister: ", listener));
                tracker.listeners.remove(listener);
            }
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
