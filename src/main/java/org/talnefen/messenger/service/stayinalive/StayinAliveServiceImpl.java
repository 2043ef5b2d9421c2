/*
 * Foreground service that keeps an ongoing notification which opens MainActivity and carries a
 * close-app button. ACTION_START_FOREGROUND_SERVICE posts that notification under id 1; the button
 * sends ACTION_KILL_APP back to this same service, which broadcasts "close_app", leaves the
 * foreground here and asks AppInteractionManager to stop its foreground service too.
 * ACTION_STOP_FOREGROUND_SERVICE only leaves the foreground here. A null intent, null action or
 * unknown action changes nothing before the base onStartCommand runs.
 */
package org.talnefen.messenger.service.stayinalive;

import org.talnefen.messenger.R;
import android.app.Notification;
import org.koin.java.KoinJavaComponent;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;


import app.interaction.AppInteractionManager;
import app.notification.BaseNotificationService;
import app.theme.api.ThemeResolver;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.activity.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class StayinAliveServiceImpl extends BaseNotificationService
        implements KoinComponent {

    @Override
    public final Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    // The action is matched by its hash first and each branch then confirms with
                    // equals, so another string with the same hash falls through untouched.
                    int hashCode = action.hashCode();
                    if (hashCode != -1964342113) {
                        if (hashCode != -747938423) {
                            if (hashCode == 1969030125 && action.equals("ACTION_STOP_FOREGROUND_SERVICE")) {
                                stopForegroundService();
                            }
                        } else if (action.equals("ACTION_KILL_APP")) {
                            // "close_app" is the action the open screens' ExitBroadcastReceiver (app.security.BaseActivity)
                            // and AppInteractionServiceImpl's stopReceiver listen for. The request code is the current time cut to int, so
                            // successive kills normally get distinct PendingIntents.
                            Intent broadcastIntent = new Intent("close_app");
                            // send() fires the broadcast at once; it can throw the checked
                            // PendingIntent.CanceledException, which sneakyThrow passes on
                            // unchanged.
                            PendingIntent.getBroadcast(
                                    this,
                                    (int) (System.currentTimeMillis()),
                                    broadcastIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
                            // The close broadcast is sent before either service leaves the
                            // foreground.
                            stopForegroundService();
                            AppInteractionManager.INSTANCE.stopForegroundService();
                        }
                    } else if (action.equals("ACTION_START_FOREGROUND_SERVICE")) {
                        // Same channel id as AppInteractionServiceImpl uses, so on API 26 and
                        // later both notifications share one channel.
                        String channelId = "";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            channelId = "talnefen_messenger_stayin_alive_service";
                            String channelNameStayInAliveService = "Talnefen Messenger Stayin Alive Service";
                            createNotificationChannel(channelId, channelNameStayInAliveService);
                        }
                        // Built like a launcher intent, with MAIN action and LAUNCHER category,
                        // and NEW_TASK because it is started from outside an activity.
                        Intent notificationIntent = new Intent(this, MainActivity.class);
                        notificationIntent.setAction(Intent.ACTION_MAIN);
                        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
                        builder.setShowWhen(false);
                        // BigTextStyle lets the expanded notification show the full text; title
                        // and text come from the ThemeResolver keys "appName" and "touch_to_open".
                        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
                        textStyle.setBigContentTitle(
                                ((ThemeResolver) KoinJavaComponent.getKoin()
                                        .get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                                        .getString("appName"));
                        textStyle.bigText(
                                ((ThemeResolver) KoinJavaComponent.getKoin()
                                        .get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                                        .getString("touch_to_open"));
                        builder.setStyle(textStyle);
                        builder.setWhen(System.currentTimeMillis());
                        // notification icon
                        builder.setSmallIcon(R.drawable.ic_push_transparent);
                        builder.setPriority(NotificationCompat.PRIORITY_MAX);
                        // The close button targets this service itself, so its tap comes back into
                        // onStartCommand as ACTION_KILL_APP.
                        String actionKillApp = "ACTION_KILL_APP";
                        Intent killAppIntent =
                                new Intent(this, StayinAliveServiceImpl.class);
                        killAppIntent.setAction(actionKillApp);
                        PendingIntent pendingStopFS =
                                PendingIntent.getService(this, 0, killAppIntent, PendingIntent.FLAG_IMMUTABLE);
                        // Icon 0 gives the action no icon; its label is the themed "close_app"
                        // string.
                        builder.addAction(
                                new NotificationCompat.Action(0,
                                        ((ThemeResolver) KoinJavaComponent.getKoin()
                                                .get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                                                .getString("close_app"),
                                        pendingStopFS));
                        builder.setContentIntent(pendingIntent);
                        Notification notification = builder.build();
                        Intrinsics.checkNotNullExpressionValue(notification, "builder.build()");
                        // Id 1 differs from the id 2 used by AppInteractionServiceImpl, so the two
                        // foreground notifications do not replace each other.
                        startForeground(1, notification);
                    }
                }
            }
            return super.onStartCommand(intent, flags, startId);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions unchanged, without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
