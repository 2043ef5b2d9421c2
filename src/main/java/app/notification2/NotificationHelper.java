/*
 * Builds and posts Android notifications about tickets: new tickets, new messages or deadlines,
 * and deleted tickets. Each notify method looks up the ticket's group through DatabaseService to
 * pick a title, builds text from ThemeResolver strings, and passes both to showNotification.
 * showNotification gets a builder from the static createNotification, which prepares the channel
 * and rewrites the text, then attaches an intent that opens MainActivity with the ticket's ids and
 * posts it keyed by ticket id. Every dependency, including the Context, is fetched from Koin at
 * call time, and the class keeps no state.
 */
package app.notification2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Date;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.MainActivity;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Group;

import app.core.types.EventType;
import app.core.types.pref.PreferenceKey;
import app.context.ContextProvider;
import app.theme.api.ThemeResolver;

public class NotificationHelper {

    /**
     * Returns a builder with channel, text, priority and icon set; the caller adds the content
     * intent and posts it. highPriority picks the high-importance channel and maximum priority.
     * comment must not be null, because equals is called on it.
     */
    public static NotificationCompat.Builder createNotification(String title, String comment, boolean highPriority) {
        NotificationManager notificationManager = (NotificationManager) org.koin.java.KoinJavaComponent.get(ContextProvider.class).getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder;
        // There are two channel ids, one for high and one for default priority, and the flag picks
        // the one the builder is bound to.
        String channelID = "";
        if (highPriority) {
            channelID = "org.talnefen.messenger.work_channel_high";
        } else {
            channelID = "org.talnefen.messenger.work_channel_default";
        }

        // Channels exist only from API 26. An existing channel is looked up first and reused;
        // its settings are registered again below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName;

            if (highPriority) {
                channelName = "org.example.messenger.work_channel_high";
            } else {
                channelName = "org.example.messenger.work_channel_high_default";
            }

            // An existing channel object is reused and only has its importance reset; otherwise a
            // new one is made with the same importance rule.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelID);
            if (notificationChannel != null) {
                notificationChannel.setImportance(highPriority ? NotificationManager.IMPORTANCE_HIGH: NotificationManager.IMPORTANCE_DEFAULT);
            } else {
                notificationChannel = new NotificationChannel(channelID, channelName, highPriority ? NotificationManager.IMPORTANCE_HIGH: NotificationManager.IMPORTANCE_DEFAULT);
            }

            String CHANNEL_DESCRIPTION = "org.example.messenger.work_first_channel";

            notificationChannel.setDescription(CHANNEL_DESCRIPTION);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{150, 150, 150, 150});

            // setSound is skipped when the device reports no default notification sound.
            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (defaultSound != null) {
                notificationChannel.setSound(defaultSound, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
            }
            // The channel is registered before the builder refers to its id.
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(org.koin.java.KoinJavaComponent.get(ContextProvider.class).getContext(), channelID);
            builder.setChannelId(channelID);
        } else {
            // Below API 26 the channel id is passed but unused; the builder settings below control
            // sound, vibration and priority there.
            builder = new NotificationCompat.Builder(org.koin.java.KoinJavaComponent.get(ContextProvider.class).getContext(), channelID);
        }

        // Rewrites the text used as ticker and content: an empty comment becomes the
        // "audioMessage" string, one containing "<crypt>" becomes "messageEncrypted", and text
        // over 100 characters is cut, e.g. 250 characters become the first 100 plus "..." (103 in
        // all).
        if (comment.equals("")) {
            comment = org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getString("audioMessage");
        }
        else {
            if (comment.contains("<crypt>")){
                comment = org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getString("messageEncrypted");
            } else {
                if (comment.length() > 100) {
                    comment = comment.substring(0, 100) + "...";
                }
            }
        }

        // Defaults cover sound and lights only, so the custom vibration is used. These builder settings apply below API
        // 26, where there is no channel. The vibration pattern matches the channel's: wait 150 ms,
        // vibrate 150, wait 150, vibrate 150. "msg" is the message category.
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS)
                .setWhen(new Date().getTime())
                .setVibrate(new long[]{150, 150, 150, 150})
                .setCategory("msg")
                .setTicker(comment);
        // The builder priority mirrors the channel importance chosen above, for devices below API
        // 26 that read priority from the notification.
        if (highPriority) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        } else {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        builder.setSmallIcon(R.drawable.icon_smile);
        builder.setContentTitle(title);
        builder.setContentText(comment);


        return builder;

    }

    /**
     * Always posts, with status -1. highPriority is true here, so the high channel is used. If the group
     * is not found, the title falls back to the "ticketWasDeleted" string, e.g. text
     * "<ticketWasDeleted> #42".
     */
    public void notifyTicketDeleted(long ticketId, long ticketNumber, long groupId) {
        // The same "ticketWasDeleted" string serves as both the title fallback and the start of
        // the text.
        NotificationManager notificationManager = (NotificationManager) org.koin.java.KoinJavaComponent.get(ContextProvider.class).getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Group group = org.koin.java.KoinJavaComponent.get(DatabaseService.class).findGroupById(groupId);
        String title;
        if (group == null) {
            title = org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getString("ticketWasDeleted");
        } else {
            title = group.getName();
        }
        String text = org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getString("ticketWasDeleted");
        showNotification(title, text + " #" + ticketNumber, ticketId, groupId, -1, notificationManager, true);
    }

    /**
     * Posts nothing unless show is true. Any type other than NEW_MESSAGE gets the deadline
     * label. Text is "<label> #17", plus " <dateFromSmall> <userName>" when userName is non-null. highPriority
     * is passed on as createNotification's highPriority, so it picks the channel and priority.
     */
    public void notifyTicketMessage(EventType type, long ticketId, long ticketNumber, long groupId, String userName, boolean show, boolean highPriority) {
        if (show) {
            NotificationManager notificationManager = (NotificationManager) org.koin.java.KoinJavaComponent.get(ContextProvider.class).getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Group group = org.koin.java.KoinJavaComponent.get(DatabaseService.class).findGroupById(groupId);
            String title;
            if (group == null) {
                title = org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getString("newMessage");
            } else {
                title = group.getName();
            }

            String smallLabel = (type == EventType.NEW_MESSAGE ? org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getString("new_message_in_ticket_sub") : org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getString("deadline_set_in_ticket_sub")) + " #" + ticketNumber;
            String text = (!(userName != null) ? smallLabel : new StringBuilder().append(smallLabel).append(" ").append(org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getString("dateFromSmall")).append(" ").append(userName).toString());
            showNotification(title, text, ticketId, groupId, 0, notificationManager, highPriority);
        }
    }

    /**
     * Same flow as notifyTicketMessage, but the label is always the "new_ticket" string, e.g.
     * "<new_ticket> #17 <dateFromSmall> <userName>"; the title still falls back to "newMessage"
     * and status 0 is passed.
     */
    public void notifyNewTicket(long ticketId, long ticketNumber, long groupId, String userName, boolean show, boolean highPriority) {
        if (show) {
            NotificationManager notificationManager = (NotificationManager) org.koin.java.KoinJavaComponent.get(ContextProvider.class).getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Group group = org.koin.java.KoinJavaComponent.get(DatabaseService.class).findGroupById(groupId);
            String title;
            if (group == null) {
                title = org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getString("newMessage");
            } else {
                title = group.getName();
            }

            String smallLabel = org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getString("new_ticket") + " #" + ticketNumber;
            String text = (!(userName != null) ? smallLabel : new StringBuilder().append(smallLabel).append(" ").append(org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getString("dateFromSmall")).append(" ").append(userName).toString());
            showNotification(title, text, ticketId, groupId, 0, notificationManager, highPriority);
        }
    }


    /**
     * The text passed in goes through createNotification, so it may be replaced or shortened
     * before display. Notifications are keyed by ticket, so a new one for the same ticket replaces
     * the earlier one.
     */
    public final void showNotification(String title, String text, long ticketId, long ticketGroupId, int ticketStatus, NotificationManager notificationManager, boolean highPriority) {
        NotificationCompat.Builder builder = createNotification(title, text, highPriority);

        Intent intent = new Intent(org.koin.java.KoinJavaComponent.get(ContextProvider.class).getContext(), MainActivity.class);
        // Extra keys are PreferenceKey constant names, carrying the ticket id, group id, status
        // (0, or -1 for deletions) and the NavigationView class name as the source.
        intent.putExtra(PreferenceKey.TICKET_ID_KEY.name(), ticketId);
        intent.putExtra(PreferenceKey.TICKET_GROUP_ID.name(), ticketGroupId);
        intent.putExtra(PreferenceKey.TICKET_STATUS.name(), ticketStatus);
        intent.putExtra(PreferenceKey.SOURCE_NAME.name(), NavigationView.class.getName());
        intent.putExtra(PreferenceKey.IS_PUSH_CLICK.name(), true);
        intent.putExtra(PreferenceKey.PUSH_NOTIFICATION_ID.name(), 1);
        intent.setAction("" + Math.random()); // Random action makes each intent distinct

        // All these pending intents use request code 0, and PendingIntent matching ignores extras,
        // so without the random action FLAG_UPDATE_CURRENT would overwrite the extras of earlier
        // notifications' intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(org.koin.java.KoinJavaComponent.get(ContextProvider.class).getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        // The long ticket id is narrowed to int, keeping its low 32 bits, e.g. 4294967297 becomes
        // 1, so ids that differ by a multiple of 2^32 share one notification slot.
        notificationManager.notify((int) ticketId, builder.build());
    }

}
