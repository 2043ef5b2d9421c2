/*
 * Foreground service that keeps a persistent notification, which opens a chosen activity with the
 * current ticket's id and status, and closes the app when a "close_app" broadcast arrives. A start
 * intent with ACTION_START_FOREGROUND_SERVICE registers stopReceiver once, builds the notification
 * and calls startForeground; ACTION_STOP_FOREGROUND_SERVICE unregisters the receiver and leaves
 * the foreground. The static foregroundRunning flag records whether stopReceiver is registered and
 * is shared by onStartCommand, unregisterStopReceiver, stopReceiver and onDestroy, so registration
 * and unregistration stay paired however many start, stop or close events arrive. Any failure in
 * onStartCommand is rethrown as is.
 */
package org.talnefen.messenger.service.appinteraction;

import org.talnefen.messenger.R;
import android.app.Notification;
import org.koin.java.KoinJavaComponent;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.analytics.Tracker;
import app.core.types.pref.PreferenceKey;
import app.di.KoinHolder;
import app.notification.BaseNotificationService;
import app.theme.api.ThemeResolver;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.activity.ExitActivity;
import org.talnefen.messenger.database.database.Meta;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class AppInteractionServiceImpl
        extends BaseNotificationService implements KoinComponent {

    public static final Companion Companion = new Companion(null);
    /**
     * True only while stopReceiver is registered; being static, it is shared by every instance of
     * the service in the process.
     */
    public static boolean foregroundRunning;

    @Override
    public IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        // Unregistering clears the flag, so the next start command registers stopReceiver again.
        unregisterStopReceiver();
        super.onDestroy();
    }

    public static final class Companion implements KoinComponent {

        public Companion(DefaultConstructorMarker marker) {
        }

        @Override
        public Koin getKoin() {
            return KoinJavaComponent.getKoin();
        }
    }
    @Override
    public final Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * Unregisters stopReceiver at most once per registration: the early return on a cleared flag
     * turns repeat calls from onReceive, the stop action and onDestroy into no-ops. The flag is
     * cleared before unregistering, so a failed unregister is not retried; that failure is
     * reported to the Tracker as a "kill_app" event instead of being thrown.
     */
    public final void unregisterStopReceiver() {
        if (!foregroundRunning) {
            return;
        }
        foregroundRunning = false;
        try {
            unregisterReceiver(stopReceiver);
        } catch (Throwable e) {
            Tracker tracker = (Tracker) getKoin()
                    .get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null);
            tracker.logEvent(this, "kill_app");
        }
    }

    // Closes the app when a "close_app" broadcast arrives.
    public final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            // Unregister first so the receiver fires no more and a later onDestroy finds the flag
            // already cleared.
            unregisterStopReceiver();
            // ExitActivity starts in a fresh, cleared task kept out of recents and without
            // animation; NEW_TASK lets a non-activity context start it.
            Intent exitIntent = new Intent(context, ExitActivity.class);
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(exitIntent);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                String action = intent.getAction();
                if (Intrinsics.areEqual(action, "ACTION_START_FOREGROUND_SERVICE")) {
                    // Optional fully qualified class name of the activity to open; when absent the
                    // notification gets no content intent.
                    String activityToOpen =
                            intent.getStringExtra("org.talnefen.messenger.service.appinteraction.ACTIVITY_TO_OPEN_CLASSNAME");
                    // Register only when not already registered, so repeated start commands never
                    // register stopReceiver twice.
                    if (!foregroundRunning) {
                        foregroundRunning = true;
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("close_app");
                        registerReceiver(stopReceiver, intentFilter);
                    }
                    // Below API 26 the channel id stays unset and no channel is created, since
                    // channels exist only from Android O.
                    String channelId = "";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        channelId = "talnefen_messenger_stayin_alive_service";
                        String title = "Talnefen Messenger Stayin Alive Service";
                        createNotificationChannel(channelId, title);
                    }
                    NotificationCompat.Builder builder =
                            new NotificationCompat.Builder(this, channelId);
                    builder.setShowWhen(false);
                    builder.setContentTitle(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("appName"));
                    builder.setContentText(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("touch_to_open"));
                    builder.setWhen(System.currentTimeMillis());
                    // notification icon
                    builder.setSmallIcon(R.drawable.ic_push_transparent);
                    builder.setPriority(NotificationCompat.PRIORITY_MAX);
                    if (activityToOpen != null) {
                        // An unknown class name makes Class.forName throw ClassNotFoundException,
                        // which escapes through sneakyThrow before the notification is posted.
                        Class<?> klazz = Class.forName(activityToOpen);
                        Intrinsics.checkNotNullExpressionValue(klazz, "klazz");
                        Intent intentWithOpen = new Intent(this, klazz);
                        intentWithOpen.setAction(Intent.ACTION_VIEW);
                        // Notification id 2 matches the id passed to startForeground below.
                        intentWithOpen.putExtra(PreferenceKey.PUSH_NOTIFICATION_ID.toString(), 2);
                        intentWithOpen.putExtra("org.talnefen.messenger.service.appinteraction.IS_APPLICATION_INTERACTION", true);
                        long ticketId = KoinHolder.getAppSettings(this).getTicketId();
                        intentWithOpen.putExtra(PreferenceKey.TICKET_ID_KEY.toString(),
                                ticketId);
                        // Status falls back to 0 when the database holds no Meta for the ticket
                        // id.
                        Meta meta = KoinHolder.getDatabaseService(this)
                                .getMeta(ticketId);
                        intentWithOpen.putExtra(PreferenceKey.TICKET_STATUS.toString(),
                                meta == null ? 0 : meta.getStatusId());
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so
                        // each start refreshes its extras with the current ticket id and status.
                        builder.setContentIntent(
                                PendingIntent.getActivity(this, 0, intentWithOpen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    }
                    Notification notification = builder.build();
                    Intrinsics.checkNotNullExpressionValue(notification, "builder.build()");
                    startForeground(2, notification);
                } else if (Intrinsics.areEqual(action, "ACTION_STOP_FOREGROUND_SERVICE")) {
                    // The receiver is dropped before leaving the foreground, so a later
                    // "close_app" broadcast no longer reaches this service.
                    unregisterStopReceiver();
                    stopForegroundService();
                }
            }
            return super.onStartCommand(intent, flags, startId);
        } catch (Throwable throwable) {
            // sneakyThrow throws by itself; the outer throw only lets this branch end without a
            // return value.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions unchanged, without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
