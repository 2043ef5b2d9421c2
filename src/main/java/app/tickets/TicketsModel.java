/*
 * Repository behind the ticket list; each call resolves DatabaseService, AppSettings,
 * MetaRepository or DraftCallback from Koin and answers from them. loadTicketMaps reads unloaded
 * ticket maps in a UiThreads.submitWeak block and returns them as TicketRecords. loadGroupTickets
 * registers the ticket under its group in groupSubscribers and starts a TicketSyncController. That
 * controller's listener turns sync callbacks into EventBus events for every registered ticket and
 * into results for the requesting one.
 */
package app.tickets;

import app.async.UiThreads;
import org.koin.java.KoinJavaComponent;
import app.async.WeakHolder;
import app.core.model.ValueCallback;
import app.core.result.DtoError;
import app.core.result.ResultHandler;
import app.data.repository.MetaRepository;
import app.draft.callback.DraftCallback;
import loadingevents.OnGroupMapLoaded;
import loadingevents.OnMetasInGroupLoadingCompleted;
import loadingevents.OnTicketsLoadingProcess;
import app.security.AppResourceAccess;
import app.settings2.AppSettings;
import app.ticket.TicketRecord;
import app.ticket.loader2.SyncListener;
import app.ticket.loader2.TicketSyncController;

import org.greenrobot.eventbus.EventBus;
import org.koin.core.KoinComponent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Group;
import org.talnefen.messenger.database.database.GroupMapItem;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;
import org.talnefen.messenger.database.database.TicketMap;



import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class TicketsModel extends AppResourceAccess implements KoinComponent, TicketsRepository {
    /**
     * Maps a group id to the ticket ids that asked for that group's load. Each id is kept once per
     * group, in the order it was added.
     */
    public final Map<Long, List<Long>> groupSubscribers = new LinkedHashMap();

    @Override
    public Group getGroup() {
        // The group is the one AppSettings marks as current, not one passed in.
        DatabaseService databaseService = (DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        return databaseService.findGroupById(((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getCurrentGroupId());
    }

    @Override
    public List<TicketMap> getUnloadedTicketMaps(long groupId) {
        // Same query as loadTicketMaps, but synchronous and returning the raw TicketMaps.
        List<TicketMap> findUnloadedTicketMapByGroupId = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findUnloadedTicketMapByGroupId(groupId);
        Intrinsics.checkNotNullExpressionValue(findUnloadedTicketMapByGroupId, "get<DatabaseService>().findUnloadedTicketMapByGroupId(groupId)");
        return findUnloadedTicketMapByGroupId;
    }

    @Override
    public Meta getGroupMeta(long groupId) {
        // Group metas are looked up under the negated group id, so group 42 is meta -42.
        return ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(-groupId);
    }

    @Override
    public Meta getMeta(long metaId) {
        return ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(metaId);
    }

    @Override
    public Contact getContact(long contactId) {
        return ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findContactById(contactId);
    }

    @Override
    public long getCurrentGroupId() {
        return ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getCurrentGroupId();
    }

    /**
     * Deletes the draft stored under the given id through DraftCallback.
     */
    @Override
    public void clearNotification(long groupId) {
        ((DraftCallback) getKoin().get(Reflection.getOrCreateKotlinClass(DraftCallback.class), null, null)).deleteDraft(groupId);
    }

    @Override
    public long getLastGroupId() {
        return ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getLastGroupId();
    }

    @Override
    public void loadTicketMaps(final long groupId, final ValueCallback<List<TicketRecord>> consumer) {
        UiThreads.submitWeak(this, null, new Function1<WeakHolder, Unit>() {
            @Override
            public Unit invoke(WeakHolder weakHolder) {
                Intrinsics.checkNotNullParameter(weakHolder, "$this$doAsync");
                // Each unloaded TicketMap becomes a TicketRecord with its id, last update, status
                // and tab narrowed to int, and null for the second field.
                ArrayList arrayList = new ArrayList();
                List<TicketMap> findUnloadedTicketMapByGroupId = ((DatabaseService) TicketsModel.this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findUnloadedTicketMapByGroupId(groupId);
                Intrinsics.checkNotNullExpressionValue(findUnloadedTicketMapByGroupId, "get<DatabaseService>().findUnloadedTicketMapByGroupId(groupId)");
                for (TicketMap ticketMap : findUnloadedTicketMapByGroupId) {
                    arrayList.add(new TicketRecord(ticketMap.getId(), null, ticketMap.getLastUpdate(), ticketMap.getStatus(), (int) ticketMap.getTab()));
                }
                // A null consumer still runs the query but delivers nothing.
                ValueCallback valueCallback = consumer;
                if (valueCallback != null) {
                    valueCallback.accept(arrayList);
                }
                return Unit.INSTANCE;
            }
        }, 1);
    }

    @Override
    public void loadGroupTickets(final long groupId, final long ticketId,
                                 final ResultHandler<List<TicketRecord>> resultHandler, final Function0<Unit> onEmptyMap) {
        Intrinsics.checkNotNullParameter(onEmptyMap, "onEmptyMap");
        // Posts an OnTicketsLoadingProcess for this ticket with 1 before the sync is set up.
        EventBus.getDefault().post(new OnTicketsLoadingProcess(ticketId, 1));
        // Captured before the listener is built and passed to prepareGroup.
        long currentTimeMillis = System.currentTimeMillis();

        // Asking twice for the same ticket and group leaves a single entry, so later events reach
        // that ticket once.
        if (!this.groupSubscribers.containsKey(groupId)) {
            this.groupSubscribers.put(groupId, new ArrayList<>());
        }
        List<Long> list = this.groupSubscribers.get(groupId);
        Intrinsics.checkNotNull(list);
        if (!list.contains(ticketId)) {
            List<Long> list2 = this.groupSubscribers.get(groupId);
            if (list2 != null) {
                list2.add(ticketId);
            }
        }

        SyncListener listener = new SyncListener() {
            // Set once the requesting ticket is removed. It only stops the events in
            // onGroupsChanged, not the saving of groups or anything in onSyncFinished.
            public AtomicBoolean cancelled = new AtomicBoolean(false);

            @Override
            public void onGroupsChanged(long timestamp, List<? extends GroupMapItem> list) {
                // The timestamp and group map items are saved even after cancellation; only the
                // events below are skipped.
                Intrinsics.checkNotNullParameter(list, "newGroups");
                ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setGroupMapTimestamp(timestamp);
                ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .insertOrReplaceGroupMapItems((List) list);
                if (this.cancelled.get()) {
                    return;
                }
                // Every ticket registered for the group is told, not just the requester; a group
                // with no entry yields EmptyList and no events.
                List groupTickets = TicketsModel.this.groupSubscribers.get(groupId);
                if (groupTickets == null) {
                    groupTickets = EmptyList.INSTANCE;
                }
                for (Object item : groupTickets) {
                    long id = ((Number) item).longValue();
                    EventBus.getDefault().post(new OnMetasInGroupLoadingCompleted(id));
                }
            }

            @Override
            public void onSyncFinished() {
                List groupTickets = TicketsModel.this.groupSubscribers.get(groupId);
                if (groupTickets == null) {
                    groupTickets = EmptyList.INSTANCE;
                }
                for (Object item : groupTickets) {
                    long id = ((Number) item).longValue();
                    EventBus.getDefault().post(new OnMetasInGroupLoadingCompleted(id));
                    EventBus.getDefault().post(new OnTicketsLoadingProcess(id, 3));
                }
                onEmptyMap.invoke();
            }

            @Override
            public void onSyncStarted() {
                // Reports DtoError -1 "Invalid array" to the handler as soon as the sync starts; a
                // null handler skips it.
                ResultHandler<List<TicketRecord>> handler = resultHandler;
                if (handler != null) {
                    handler.onError(new DtoError(-1, "Invalid array"));
                }
            }

            @Override
            public void onTicketRemoved(long removedId) {
                // Removal of any other ticket is ignored.
                if (removedId == ticketId) {
                    this.cancelled.set(true);
                }
            }

            @Override
            public void onMessagesChanged(long mapTicketId, List<? extends TicketRecord> list) {
                Intrinsics.checkNotNullParameter(list, "ticketMapItems");
                // Records for the requesting ticket go to resultHandler; records for any other
                // ticket are broadcast as OnGroupMapLoaded.
                if (mapTicketId == ticketId) {
                    ResultHandler<List<TicketRecord>> handler = resultHandler;
                    if (handler != null) {
                        handler.onSuccess((List<TicketRecord>) list);
                        return;
                    }
                    return;
                }
                EventBus.getDefault().post(new OnGroupMapLoaded(mapTicketId, list));
            }
        };
        new TicketSyncController(listener).prepareGroup(currentTimeMillis);
    }

    @Override
    public boolean hasUndeliveredTicket(long groupId) {
        List<Ticket> findTicketUndelivered = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findTicketUndelivered();
        Intrinsics.checkNotNullExpressionValue(findTicketUndelivered, "get<DatabaseService>().findTicketUndelivered()");
        // Scans the undelivered tickets and stops at the first one in the group. Example: three
        // tickets give size 2 and indexes 0 to 2, while an empty list gives -1 and false.
        int size = findTicketUndelivered.size() - 1;
        if (size >= 0) {
            int i = 0;
            while (true) {
                if (findTicketUndelivered.get(i).getGroupId() == groupId) {
                    return true;
                }
                if (i == size) {
                    break;
                }
                i++;
            }
        }
        return false;
    }
}
