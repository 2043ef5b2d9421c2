/*
 * Loads the messages of one ticket, optionally waiting for one specific message, and reports the
 * result to a Callback. Construction registers the command on the EventBus and adds its ticket to
 * the shared pendingIds list. requestGroups fetches the map from the stored last event id, and
 * EventLoaderView supplies the message ids for this ticket. Completion comes through onGroupLoaded
 * or an accepted OnMetaLoadingCompleted event. Either path unregisters, clears the pending entry
 * once, stops the performance trace and calls back when it can. A single announcement item can
 * also update a ticket membership.
 */
package app.ticket.loader2;

import com.google.firebase.perf.FirebasePerformance;
import org.koin.java.KoinJavaComponent;
import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.core.result.DtoError;
import app.announcement.AnnouncementMessage;
import app.announcement.AnnouncementUserActionMessage;
import app.chat.model2.ChatItem;
import app.data.repository.MetaRepository;
import loadingevents.OnMetaLoadingCompleted;
import app.event.model.OnNewMessage;
import app.event.model.OnTicketMemberChanged;
import app.event.model.TicketTimestamp;
import app.settings2.AppSettings;
import app.di.KoinHolder;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageMap;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.core.KoinComponent;

public final class LoaderEventCommand extends BaseSyncController implements KoinComponent {
    /**
     * Ticket ids with a command still in progress, shared by all instances. The constructor adds
     * one entry and completion removes one, so two commands for the same ticket leave an entry
     * until both finish.
     */
    public static final List<Long> pendingIds = new ArrayList<>();
    /**
     * Message ids that EventLoaderView reads to decide whether the message after messageId is
     * loaded with it.
     */
    public static final List<Long> readyIds = new ArrayList<>();
    /**
     * Wall-clock milliseconds at which execute ran.
     */
    public long startedAt;

    public final long eventTicketId;

    /**
     * Optional target message. When it is null, the first OnMetaLoadingCompleted for the ticket is
     * accepted and all unloaded message map items are requested.
     */
    public final Long messageId;

    public Callback callback;

    /**
     * Started in requestGroups and stopped at most once per start through stopTrace.
     */
    public Trace trace;

    public boolean traceStopped;

    /**
     * Guards pendingIds so this command removes its ticket entry only once, even if both
     * completion paths run.
     */
    private boolean pendingRemoved;

    public interface Callback {
        void onLoaded(Meta meta, List<? extends ChatItem> list);

        void onUpdated();
    }

    /**
     * MessageLoaderView for this command; only mapMessageIds does anything, and the other
     * callbacks ignore their input.
     */
    public static final class EventLoaderView implements MessageLoaderView {
        final LoaderEventCommand command;

        EventLoaderView(LoaderEventCommand command) {
            this.command = command;
        }

        @Override
        public Map<Long, long[]> mapMessageIds(long[] tickets) {
            // ids stays null unless the cached case below picks a target, and null selects the
            // fallback.
            long[] ids = null;
            // With a cached ticket and meta only the requested message (and the next one, if known) is loaded
            if (this.command.messageId != null) {
                Ticket ticket = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findTicketById(this.command.eventTicketId);
                boolean metaMissing;
                if (ticket != null) {
                    metaMissing = ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(this.command.eventTicketId) == null;
                } else {
                    metaMissing = true;
                }
                if (!metaMissing) {
                    // Example: messageId 40 with 41 in readyIds gives [40, 41]; otherwise [40].
                    if (readyIds.contains(this.command.messageId + 1L)) {
                        ids = new long[]{this.command.messageId, this.command.messageId + 1L};
                    } else {
                        long[] single = new long[1];
                        for (int i = 0; i < 1; i++) {
                            single[i] = this.command.messageId;
                        }
                        ids = single;
                    }
                }
            }
            // Fallback when no messageId was given, the ticket is not stored or its meta is not
            // cached: every unloaded message map item of the ticket is requested.
            if (ids == null) {
                List<MessageMap> unloadedItems = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findUnloadedMessageMapItemsByTicketId(this.command.eventTicketId);
                ArrayList<Long> unloadedIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(unloadedItems, 10));
                for (MessageMap item : unloadedItems) {
                    unloadedIds.add(Long.valueOf(item.getId()));
                }
                ids = CollectionsKt.toLongArray(unloadedIds);
            }
            // The tickets argument is ignored; the map always has exactly one entry, keyed by this
            // command's ticket.
            return MapsKt.mapOf(new Pair<>(Long.valueOf(this.command.eventTicketId), ids));
        }

        /**
         * Errors and view updates from the loader are dropped here; this command reports only
         * through Callback.
         */
        @Override
        public void onResult(DtoError error) {
        }

        @Override
        public void clearView() {
        }

        @Override
        public void showGroupItems(List<TicketMetaHolder> readyMetas) {
        }
    }

    /**
     * Returns a new view bound to this command on every call.
     */
    @Override
    public MessageLoaderView getListener() {
        return new EventLoaderView(this);
    }

    /**
     * Stores the start time and passes the same timestamp to the inherited prepareGroup.
     */
    public final void execute() {
        long now = System.currentTimeMillis();
        this.startedAt = now;
        prepareGroup(now);
    }

    /**
     * Forwards update notices for this ticket only, and keeps doing so until the command
     * unregisters on completion.
     */
    @Subscribe
    public final void onNewMessage(TicketTimestamp event) {
        if (event.ticketId != this.eventTicketId) {
            return;
        }
        Callback callback = this.callback;
        if (callback != null) {
            callback.onUpdated();
        }
    }

    /**
     * traceStopped is reset before the trace starts, so the next stopTrace stops it. The map is
     * fetched from the stored last event id, which is also the return value.
     */
    @Override
    public long requestGroups(JsonFunction onOk, JsonCallback responseParsingError) {
        this.traceStopped = false;
        this.trace.start();
        long lastEventId = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getLastEventId();
        ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).fetchMap(lastEventId, onOk, responseParsingError);
        return lastEventId;
    }

    @Override
    public boolean shouldLoad(long ticketId) {
        return ticketId == this.eventTicketId;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Idempotent, because repeated calls after a stop do nothing. The flag is also true before
     * requestGroups, so a call then never stops a trace that was not started.
     */
    public final void stopTrace() {
        if (this.traceStopped) {
            return;
        }
        this.traceStopped = true;
        this.trace.stop();
    }

    /**
     * Loads nothing itself; it only ends the trace.
     */
    @Override
    public void loadGroup(long lastEventId) {
        stopTrace();
    }

    @Override
    public void onGroupLoaded(long lastEventId) {
        // lastEventId only moves forward: with 120 stored, an incoming 100 leaves 120, while 150
        // replaces it.
        if (((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getLastEventId() < lastEventId) {
            ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setLastEventId(lastEventId);
        }
        // After this, no further TicketTimestamp or OnMetaLoadingCompleted events reach this
        // command.
        EventBus.getDefault().unregister(this);
        if (!this.pendingRemoved) {
            this.pendingRemoved = true;
            pendingIds.remove(Long.valueOf(this.eventTicketId));
        }
        stopTrace();
        Callback callback = this.callback;
        // The callback gets an empty item list here, and it is skipped when no meta is cached for
        // the ticket.
        if (callback != null) {
            Meta meta = ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(this.eventTicketId);
            if (meta != null) {
                callback.onLoaded(meta, new ArrayList<>());
            }
        }
    }

    @Subscribe
    public final void onNewMessage(OnMetaLoadingCompleted event) throws JSONException {
        boolean found;
        if (event.meta.getId() != this.eventTicketId) {
            return;
        }
        // With a target message, an event whose items lack that id is ignored and the command
        // stays registered. For example, target 40 ignores items 38 and 39 but accepts 39 and 40.
        if (this.messageId != null) {
            List<ChatItem> loadedItems = event.items;
            if (!(loadedItems instanceof Collection) || !loadedItems.isEmpty()) {
                Iterator<ChatItem> it = loadedItems.iterator();
                while (true) {
                    if (it.hasNext()) {
                        long id = it.next().getId();
                        Long messageId = this.messageId;
                        if (messageId != null && id == messageId.longValue()) {
                            found = true;
                            break;
                        }
                    } else {
                        found = false;
                        break;
                    }
                }
            } else {
                found = false;
            }
            if (!found) {
                return;
            }
        }
        Meta meta = event.meta;
        List<ChatItem> items = event.items;
        // Same completion steps as onGroupLoaded: unregister, clear the pending entry once and
        // stop the trace.
        EventBus.getDefault().unregister(this);
        if (!this.pendingRemoved) {
            this.pendingRemoved = true;
            pendingIds.remove(Long.valueOf(this.eventTicketId));
        }
        stopTrace();
        if (items != null) {
            Callback callback = this.callback;
            if (callback != null) {
                // The callback receives its own copy of the items, while the sticky OnNewMessage
                // carries the event's list.
                callback.onLoaded(meta, new ArrayList<>(items));
            }
            EventBus.getDefault().postSticky(new OnNewMessage(meta, items));
            // Only a batch of exactly one announcement message is checked for membership changes.
            // A non-Message item gives null, which areEqual treats as not TRUE.
            if (items.size() == 1) {
                Object obj = items.get(0);
                Message message;
                if (obj instanceof Message) {
                    message = (Message) obj;
                } else {
                    message = null;
                }
                if (Intrinsics.areEqual(message == null ? null : Boolean.valueOf(message.isAnnouncement()), Boolean.TRUE)) {
                    Message announcement = (Message) items.get(0);
                    // The message body is parsed as JSON, and malformed text throws JSONException
                    // out of this handler.
                    JSONObject jSONObject = new JSONObject(announcement.getMessage());
                    AnnouncementMessage parsed = AnnouncementMessage.parse(jSONObject);
                    if (parsed instanceof AnnouncementUserActionMessage) {
                        AnnouncementUserActionMessage userAction = (AnnouncementUserActionMessage) parsed;
                        String action = userAction.action;
                        long userId = userAction.userId;
                        // del_user stores status 2 and add_user stores status 1 on the user's
                        // membership for this ticket, creating the record when none exists; any
                        // other action changes nothing. Each change is saved with insertOrReplace
                        // and announced as a sticky OnTicketMemberChanged.
                        if (Intrinsics.areEqual(action, "del_user")) {
                            Membership membership = KoinHolder.getDatabaseService(this).findMembershipByUserIdTicketId(userId, this.eventTicketId);
                            if (membership == null) {
                                membership = new Membership(userId, this.eventTicketId);
                            }
                            membership.setStatus(2);
                            ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceMemberships(membership);
                            EventBus.getDefault().postSticky(new OnTicketMemberChanged(this.eventTicketId, membership, announcement));
                        } else if (Intrinsics.areEqual(action, "add_user")) {
                            Membership membership2 = KoinHolder.getDatabaseService(this).findMembershipByUserIdTicketId(userId, this.eventTicketId);
                            if (membership2 == null) {
                                membership2 = new Membership(userId, this.eventTicketId);
                            }
                            membership2.setStatus(1);
                            ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceMemberships(membership2);
                            EventBus.getDefault().postSticky(new OnTicketMemberChanged(this.eventTicketId, membership2, announcement));
                        }
                    }
                }
            }
        }
    }

    /**
     * Side effects start at construction: EventBus registration and a pendingIds entry. Only
     * onGroupLoaded or an accepted OnMetaLoadingCompleted undoes them.
     */
    public LoaderEventCommand(long eventTicketId, Long messageId, Callback callback) {
        super(true, true, null);
        this.eventTicketId = eventTicketId;
        this.messageId = messageId;
        this.callback = callback;
        // Throws NullPointerException if FirebasePerformance has no instance, before any
        // registration happens.
        Objects.requireNonNull(FirebasePerformance.getInstance());
        Trace newTrace = Trace.create("loaderEventCommand");
        this.trace = newTrace;
        this.traceStopped = true;
        EventBus.getDefault().register(this);
        pendingIds.add(Long.valueOf(eventTicketId));
    }
}
