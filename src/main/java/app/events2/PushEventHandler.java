/*
 * Acts on a server event for the signed-in user: depending on the EventType it deletes or updates
 * local data, posts EventBus events, shows Android notifications and, when reloadFromServer is
 * true, starts loaders that fetch fresh ticket or group data. One lazily created instance holds a
 * PushFilter, which decides whether a push may be shown, and a NotificationHelper, which builds
 * it; every call reuses both, passing them directly or through ListenerHolder and
 * GroupEventHolder. Collaborators such as AppSettings, DatabaseService and ThemeResolver are
 * looked up from Koin on each use, so Koin must be running before any event arrives.
 */
package app.events2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.core.types.EventType;
import app.di.ActivityLifecycleTracker;
import app.data.repository.MetaRepository;
import app.event.model.OnSingleContactUpdated;
import app.event.model.OnTicketsReset;
import app.event.model.TicketTimestamp;
import app.events.handlers.GroupEventHolder;
import app.events.handlers.GroupMessagesHandler;
import app.events.handlers.GroupsListHandler;
import app.events.handlers.ListenerHolder;
import app.events.handlers.MetaUpdateHandler;
import app.events.handlers.NewMessagesHandler;
import app.events.handlers.TicketDelayedHandler;
import app.events.handlers.MetaMessagesHandler;
import app.events.handlers.TicketUpdateHandler;
import app.filecache.store.FileStore;
import app.draft.callback.DraftCallback;
import loadingevents.OnGroupDeleted;
import app.notification2.NotificationHelper;
import app.notification2.PushFilter;
import app.settings2.AppSettings;
import app.context.ContextProvider;
import app.theme.api.ThemeResolver;
import app.ticket.loader2.AccountLoader;
import app.ticket.loader2.GroupLoader;
import app.ticket.loader2.LoaderEventCommand;
import app.events.handlers.ProfileChangeHandler;
import app.events.handlers.SettingsChangeHandler;


import org.greenrobot.eventbus.EventBus;
import org.koin.java.KoinJavaComponent;

import java.util.concurrent.atomic.AtomicInteger;

import org.talnefen.messenger.activity.MainActivity;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Group;
import org.talnefen.messenger.database.database.Meta;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Reflection;

public class PushEventHandler {
    /**
     * volatile so the double-checked locking in getInstance does not hand another thread a partly
     * constructed object.
     */
    public static volatile PushEventHandler instance;
    /**
     * Consulted by the ticket cases (ordinals 0 to 4, 12 and 13) through isPushAllowedForCustomer
     * before any notification is built.
     */
    public final PushFilter eventNotificator = new PushFilter();
    public final NotificationHelper notificationBuilder = new NotificationHelper();

    /**
     * The first check avoids locking once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from creating two instances.
     */
    public static PushEventHandler getInstance() {
        if (instance == null) {
            synchronized (PushEventHandler.class) {
                if (instance == null) {
                    instance = new PushEventHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing unless the user is authorized. The flag reloadFromServer decides whether to reload data from
     * the server and watch foreground changes; notifications do not depend on it. Missing numeric
     * fields fall back to the optLong defaults (for example group_id becomes 0), except where -111
     * marks them as required.
     */
    public void handleEvent(EventType eventType, JSONObject jObject, boolean reloadFromServer) {
        // Authorization is read on every call, so events arriving while signed out are dropped
        // rather than queued.
        boolean authorized = KoinJavaComponent.get(AppSettings.class).isAuthorized();
        // Logged before the check, so rejected events still appear in standard output with
        // auth=false.
        System.out.println("EVENT_HOLDER event: " + eventType + ", auth=" + authorized);
        // When not authorized the whole switch is skipped and nothing else is logged.
        if (authorized) {
            // cases follow the EventType ordinals
            switch (eventType.ordinal()) {
                // Deletion: with a valid ticket_id, the ticket's cached files and database rows
                // are removed first, then a sticky TicketTimestamp is posted and, if the filter
                // allows, a deletion notification is shown.
                case 0: {
                    PushFilter pushFilter2 = this.eventNotificator;
                    NotificationHelper notificationHelper2 = this.notificationBuilder;
                    Intrinsics.checkNotNullParameter(pushFilter2, "eventNotificator");
                    Intrinsics.checkNotNullParameter(notificationHelper2, "notificationBuilder");
                    Intrinsics.checkNotNullParameter(eventType, "eventType");
                    Intrinsics.checkNotNullParameter(jObject, "jObject");
                    // -111 is the missing-value sentinel; a payload that actually carries
                    // ticket_id -111 is treated the same as one without it.
                    long ticketId = jObject.optLong("ticket_id", -111);
                    if (ticketId == -111) {
                        return;
                    }
                    // group_id defaults to 0 when missing; only ticket_id is required here.
                    long groupId = jObject.optLong("group_id");
                    ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).deleteTicketFiles(ticketId);
                    ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).removeForTicket(ticketId);
                    // postSticky keeps this event in EventBus, so subscribers that register later
                    // still receive the latest TicketTimestamp.
                    EventBus.getDefault().postSticky(new TicketTimestamp(groupId, ticketId));
                    if (pushFilter2.isPushAllowedForCustomer(eventType, jObject)) {
                        notificationHelper2.notifyTicketDeleted(ticketId, jObject.optLong("group_ticket_id"), groupId);
                        return;
                    }
                    return;
                }
                case 1: {
                    PushFilter pushFilter = this.eventNotificator;
                    NotificationHelper notificationHelper = this.notificationBuilder;
                    // ListenerHolder bundles the shared filter and helper so TicketUpdateHandler
                    // and GroupMessagesHandler built below use the same pair.
                    ListenerHolder eventHolder = new ListenerHolder(pushFilter, notificationHelper);
                    Intrinsics.checkNotNullParameter(eventType, "eventType");
                    Intrinsics.checkNotNullParameter(jObject, "jObject");
                    long ticketId = jObject.optLong("ticket_id", -111);
                    if (ticketId == -111) {
                        return;
                    }
                    // The counter and reference are shared with GroupMessagesHandler. The
                    // reference carries the foreground listener so the loader callback can reach
                    // it later. It stays empty when reloadFromServer is false.
                    AtomicInteger atomicInteger = new AtomicInteger();
                    ObjectRef objectRef = new ObjectRef<>();
                    long groupId = jObject.optLong("group_id");
                    if (reloadFromServer) {
                        // The foreground listener is registered only when
                        // ActivityLifecycleTracker.instance exists; otherwise it is created but
                        // only stored in objectRef.
                        objectRef.element = new TicketUpdateHandler(eventHolder, eventType, jObject, reloadFromServer, ticketId, groupId);
                        ActivityLifecycleTracker activityLifecycleTracker = ActivityLifecycleTracker.instance;
                        if (activityLifecycleTracker != null) {
                            ActivityLifecycleTracker.ForegroundListener listener = (ActivityLifecycleTracker.ForegroundListener) objectRef.element;
                            activityLifecycleTracker.addListener(listener);
                        }
                    }
                    // The notification is sent whether or not reloadFromServer is set, and before
                    // any loading starts, so it uses only what the payload carries.
                    if (eventHolder.eventNotificator.isPushAllowedForCustomer(eventType, jObject)) {
                        eventHolder.notificationBuilder.notifyNewTicket(ticketId, jObject.optLong("group_ticket_id"), groupId, jObject.optString("userName"), eventHolder.eventNotificator.isNotificationSuppressed(), true);
                    }
                    if (reloadFromServer) {
                        // A null second argument means no message id is given, unlike the message
                        // case below; GroupMessagesHandler gets the same ObjectRef and counter
                        // that were set up above.
                        new LoaderEventCommand(ticketId, null, new GroupMessagesHandler(eventHolder, objectRef, atomicInteger, eventType, jObject, reloadFromServer, ticketId, groupId)).execute();
                        return;
                    }
                    return;
                }
                case 2:
                case 12: {
                    PushFilter pushFilter3 = this.eventNotificator;
                    NotificationHelper notificationHelper3 = this.notificationBuilder;
                    GroupEventHolder listenerHolder = new GroupEventHolder(pushFilter3, notificationHelper3);
                    Intrinsics.checkNotNullParameter(eventType, "eventType");
                    Intrinsics.checkNotNullParameter(jObject, "jObject");
                    AtomicInteger atomicInteger2 = new AtomicInteger();
                    ObjectRef objectRef2 = new ObjectRef<>();
                    // message_id defaults to 0 when absent; it is not required, unlike ticket_id.
                    long messageId = jObject.optLong("message_id");
                    long ticketId = jObject.optLong("ticket_id", -111);
                    if (ticketId == -111) {
                        return;
                    }
                    long groupId = jObject.optLong("group_id", 0);
                    Meta meta = ((MetaRepository) listenerHolder.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(ticketId);
                    // Integer.MAX_VALUE is used when no Meta is stored for this ticket; the value
                    // is passed on to NewMessagesHandler with the loaded data.
                    int statusId = meta != null ? meta.getStatusId() : Integer.MAX_VALUE;
                    // Only TICKET_DEADLINE_SET adds its message id to the static
                    // LoaderEventCommand.readyIds collection, and it does so before the loader
                    // runs and even when reloadFromServer is false.
                    if (eventType == EventType.TICKET_DEADLINE_SET) {
                        Long valueOf = Long.valueOf(messageId);
                        LoaderEventCommand.readyIds.add(valueOf);
                    }
                    if (reloadFromServer) {
                        // Same pattern as the new-ticket case: TicketDelayedHandler is the
                        // foreground listener, kept in objectRef2 for NewMessagesHandler.
                        objectRef2.element = new TicketDelayedHandler(listenerHolder, eventType, jObject, reloadFromServer, ticketId);
                        ActivityLifecycleTracker activityLifecycleTracker2 = ActivityLifecycleTracker.instance;
                        if (activityLifecycleTracker2 != null) {
                            ActivityLifecycleTracker.ForegroundListener listener2 = (ActivityLifecycleTracker.ForegroundListener) objectRef2.element;
                            activityLifecycleTracker2.addListener(listener2);
                        }
                    }
                    if (listenerHolder.eventNotificator.isPushAllowedForCustomer(eventType, jObject)) {
                        // Suppression is read once and used both for the notification and to
                        // decide whether to drop the listener.
                        boolean isNotificationSuppressed = listenerHolder.eventNotificator.isNotificationSuppressed();
                        listenerHolder.notificationBuilder.notifyTicketMessage(eventType, ticketId, jObject.optLong("group_ticket_id"), jObject.optLong("group_id"), jObject.optString("userName"), isNotificationSuppressed, true);
                        if (isNotificationSuppressed) {
                            // When suppressed, the listener added above is unregistered right
                            // away; with reloadFromServer false, objectRef2.element is still null
                            // when it is passed.
                            listenerHolder.unregisterListener((ActivityLifecycleTracker.ForegroundListener) objectRef2.element);
                        }
                    }
                    if (reloadFromServer) {
                        // Gets groupId, the group_id read earlier with default 0. The
                        // notification above reads group_id again on its own.
                        LoaderEventCommand loaderCommand2 = new LoaderEventCommand(ticketId, Long.valueOf(messageId), new NewMessagesHandler(listenerHolder, objectRef2, atomicInteger2, eventType, jObject, reloadFromServer, groupId, ticketId, statusId));
                        loaderCommand2.execute();
                        return;
                    }
                    return;
                }
                case 3:
                case 4:
                case 13: {
                    // Completion, failure and deadline events build their notification text here
                    // and hand it to showNotification; a metadata reload follows when
                    // reloadFromServer is true.
                    PushFilter pushFilter4 = this.eventNotificator;
                    NotificationHelper notificationHelper4 = this.notificationBuilder;
                    Intrinsics.checkNotNullParameter(pushFilter4, "eventNotificator");
                    Intrinsics.checkNotNullParameter(notificationHelper4, "notificationBuilder");
                    Intrinsics.checkNotNullParameter(eventType, "eventType");
                    Intrinsics.checkNotNullParameter(jObject, "jObject");
                    long ticketId = jObject.optLong("ticket_id", -111);
                    if (ticketId == -111) {
                        return;
                    }
                    if (pushFilter4.isPushAllowedForCustomer(eventType, jObject)) {
                        long groupTicketId = jObject.optLong("group_ticket_id");
                        long groupId = jObject.optLong("group_id");
                        // The notification service is fetched from the Koin-provided Context on
                        // each event and cast to NotificationManager.
                        Object systemService = KoinJavaComponent.get(ContextProvider.class).getContext().getSystemService("notification");
                        NotificationManager notificationManager = (NotificationManager) systemService;
                        Group findGroupById = KoinJavaComponent.get(DatabaseService.class).findGroupById(groupId);
                        // With no group stored for group_id, the generic new_status_change string
                        // becomes the title instead of the group name.
                        String title = findGroupById == null
                                ? KoinJavaComponent.get(ThemeResolver.class).getString("new_status_change")
                                : findGroupById.getName();
                        StringBuilder sb = new StringBuilder();
                        sb.append(KoinJavaComponent.get(ThemeResolver.class).getString("ticket"));
                        sb.append(" #");
                        sb.append(groupTicketId);
                        // Example: group_ticket_id 42 on ordinal 3 gives "<ticket> #42
                        // <complete_lowercase>" with status 1; ordinal 4 appends "
                        // <failed_lowercase>" and ordinal 13 appends ": <deadline_lowercase>",
                        // both with status 2. Only these three ordinals reach this case, so the
                        // initial 0 is always replaced.
                        int ordinal = eventType.ordinal();
                        int ticketStatus = 0;
                        if (ordinal != 3) {
                            if (ordinal != 4) {
                                if (ordinal == 13) {
                                    sb.append(": ");
                                    sb.append(KoinJavaComponent.get(ThemeResolver.class).getString("deadline_lowercase"));
                                    ticketStatus = 2;
                                }
                            } else {
                                sb.append(' ');
                                sb.append(KoinJavaComponent.get(ThemeResolver.class).getString("failed_lowercase"));
                                ticketStatus = 2;
                            }
                        } else {
                            sb.append(' ');
                            sb.append(KoinJavaComponent.get(ThemeResolver.class).getString("complete_lowercase"));
                            ticketStatus = 1;
                        }
                        notificationHelper4.showNotification(title, sb.toString(), ticketId, groupId, ticketStatus, notificationManager, true);
                    }
                    if (reloadFromServer) {
                        // Runs even if the notification was filtered out, so local ticket data is
                        // refreshed either way.
                        new LoaderEventCommand(ticketId, null, new MetaUpdateHandler()).execute();
                        return;
                    }
                    return;
                }
                case 5:
                case 6: {
                    Intrinsics.checkNotNullParameter(eventType, "eventType");
                    Intrinsics.checkNotNullParameter(jObject, "jObject");
                    // user_id defaults to -1 when absent, and the lookup result decides
                    // everything: an unknown contact leaves the event without effect.
                    long userId = jObject.optLong("user_id", -1);
                    Contact findContactById = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findContactById(userId);
                    if (findContactById != null) {
                        int ordinal2 = eventType.ordinal();
                        // Ordinal 5 marks the contact online and 6 offline; the stored contact is
                        // then replaced and OnSingleContactUpdated is posted with it.
                        if (ordinal2 == 5) {
                            findContactById.setOnline(true);
                        } else if (ordinal2 == 6) {
                            findContactById.setOnline(false);
                        } else {
                            return;
                        }
                        ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceContacts(findContactById);
                        EventBus.getDefault().post(new OnSingleContactUpdated(findContactById));
                        return;
                    }
                    return;
                }
                case 7: {
                    // group_id has no sentinel here, so a payload without it yields 0, and
                    // deleteDraft(0) is still called after OnTicketsReset is posted.
                    long groupId = jObject.optLong("group_id");
                    EventBus.getDefault().post(new OnTicketsReset());
                    KoinJavaComponent.get(DraftCallback.class).deleteDraft(groupId);
                    return;
                }
                case 8: {
                    Intrinsics.checkNotNullParameter(eventType, "eventType");
                    Intrinsics.checkNotNullParameter(jObject, "jObject");
                    long ticketId = jObject.optLong("ticket_id", -111);
                    if (ticketId == -111) {
                        return;
                    }
                    long groupId = jObject.optLong("group_id");
                    // Delay events show no notification and only reload the ticket, passing the
                    // group id to MetaMessagesHandler.
                    new LoaderEventCommand(ticketId, null, new MetaMessagesHandler(groupId)).execute();
                    return;
                }
                case 9: {
                    // The group id is required here; a valid one is only announced through
                    // OnGroupDeleted, with no local deletion in this method.
                    long groupId = jObject.optLong("group_id", -111);
                    if (groupId == -111) {
                        return;
                    }
                    EventBus.getDefault().post(new OnGroupDeleted(groupId));
                    return;
                }
                case 10: {
                    Intrinsics.checkNotNullParameter(eventType, "eventType");
                    Intrinsics.checkNotNullParameter(jObject, "jObject");
                    long groupId = jObject.optLong("group_id", -111);
                    if (groupId == -111) {
                        return;
                    }
                    // Syncs just this one group, stamped with the current time in milliseconds;
                    // GroupsListHandler receives the same id.
                    new GroupLoader(true, new GroupsListHandler(groupId)).syncGroups(System.currentTimeMillis(), new long[]{groupId}, null);
                    return;
                }
                case 11: {
                    Intrinsics.checkNotNullParameter(eventType, "eventType");
                    Intrinsics.checkNotNullParameter(jObject, "jObject");
                    // Both loads use one AccountLoader; the profile request is issued before the
                    // settings request.
                    AccountLoader accountLoader = new AccountLoader(true);
                    accountLoader.loadProfile(new ProfileChangeHandler());
                    accountLoader.loadSettings(new SettingsChangeHandler());
                    return;
                }
                case 14: {
                    String optString = jObject.optString("action");
                    // Only a REQUEST_KEY_TRANSFER_SCAN action for a user with a positive stored id
                    // produces a notification; any other action does nothing.
                    if ("REQUEST_KEY_TRANSFER_SCAN".equals(optString)
                            && KoinJavaComponent.get(AppSettings.class).getUserId() > 0) {
                        Object systemService2 = KoinJavaComponent.get(ContextProvider.class).getContext().getSystemService("notification");
                        NotificationManager notificationManager2 = (NotificationManager) systemService2;
                        NotificationCompat.Builder createNotification = NotificationHelper.createNotification(KoinJavaComponent.get(ThemeResolver.class).getString("push_request_key_title"), KoinJavaComponent.get(ThemeResolver.class).getString("push_request_key_description"), true);
                        Context context = KoinJavaComponent.get(ContextProvider.class).getContext();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("IS_PUSH_CLICK", true);
                        // The value 2 is used as the intent extra, the PendingIntent request code
                        // and the notification id, so a new request replaces any earlier one still
                        // shown.
                        intent.putExtra("PUSH_NOTIFICATION_ID", 2);
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("");
                        sb2.append(Math.random());
                        // A random action string makes each Intent differ under
                        // Intent.filterEquals, so getActivity builds a new PendingIntent instead
                        // of updating the one from an earlier request.
                        intent.setAction(sb2.toString());
                        createNotification.setContentIntent(PendingIntent.getActivity(KoinJavaComponent.get(ContextProvider.class).getContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).setAutoCancel(true);
                        notificationManager2.notify(2, createNotification.build());
                        return;
                    }
                    return;
                }
                // Ordinals without a case are ignored silently.
                default:
                    return;
            }
        }
    }
}
