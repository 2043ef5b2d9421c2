/*
 * Holds the push filter and notification helper that NewMessagesHandler and TicketDelayedHandler
 * consult, and lets them detach a foreground listener from the activity lifecycle tracker. As a
 * Koin component it also gives those handlers access to the global container, through which they
 * resolve DatabaseService.
 */
package app.events.handlers;

import app.di.ActivityLifecycleTracker;
import org.koin.java.KoinJavaComponent;
import app.notification2.NotificationHelper;
import app.notification2.PushFilter;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import kotlin.jvm.internal.Intrinsics;

public final class GroupEventHolder extends EventHolderBase implements KoinComponent {
    public final PushFilter eventNotificator;
    public final NotificationHelper notificationBuilder;

    public GroupEventHolder(PushFilter eventNotificator, NotificationHelper notificationBuilder) {
        super();
        Intrinsics.checkNotNullParameter(eventNotificator, "eventNotificator");
        Intrinsics.checkNotNullParameter(notificationBuilder, "notificationBuilder");
        this.eventNotificator = eventNotificator;
        this.notificationBuilder = notificationBuilder;
    }

    /**
     * A null listener or a null tracker instance makes this a no-op, so passing a reference that
     * was already cleared is harmless.
     */
    public final void unregisterListener(ActivityLifecycleTracker.ForegroundListener listener) {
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
