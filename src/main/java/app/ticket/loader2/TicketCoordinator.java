/*
 * Loads ticket details in batches from a shared, ordered list of ticket records. requestTickets
 * takes records still in state 0 from the first 20, marks them state 2, records their ids as
 * pending and hands them to ticketLoader. The loader calls back into the view defined here.
 * mapMessageIds supplies message ids per ticket and starts contact loads for members not seen
 * before. showGroupItems removes answered tickets from the list and pending set. onResult drops a
 * failed batch. Both of the last two call requestTickets again, so batches continue until none of
 * the first 20 records is in state 0. paused stops new batches.
 */
package app.ticket.loader2;

import app.core.result.DtoError;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import app.feed.sort.PrimaryTabComparator;
import app.ticket.TicketRecord;
import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import loadingevents.OnMetasInGroupLoadingCompleted;
import loadingevents.OnTicketsLoadingProcess;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.Meta;
import org.jetbrains.annotations.NotNull;

/**
 * Orchestrates ticket loading: receives ticket maps from [TicketMapReceiver],
 * manages pending tickets, and delegates to [TicketLoader] for transport.
 */
public final class TicketCoordinator implements KoinComponent {

    /**
     * Checked on entry to requestTickets and again after a batch is marked, so a batch can be
     * undone before anything is sent.
     */
    public static boolean paused;

    public static final TicketCoordinator INSTANCE = new TicketCoordinator();

    /**
     * Orders metas in showGroupItems; TicketMapReceiver sorts the list with the same comparator
     * type.
     */
    public static final PrimaryTabComparator ticketOrder = new PrimaryTabComparator();

    /**
     * Replaced as a whole by TicketMapReceiver; the current list object also serves as the lock in
     * requestTickets and onResult.
     */
    public static List<TicketRecord> ticketMapItems = new ArrayList<>();
    /**
     * Ids sent to the loader and not yet answered. requestTickets fills it, showGroupItems removes
     * ids one at a time, and onResult clears it.
     */
    public static final Set<Long> pendingTicketIds = new LinkedHashSet<>();
    /**
     * User ids already passed to ContactLoader. It only grows, so a later call never requests the
     * same ids again.
     */
    public static final Set<Long> excludedUserIds = new LinkedHashSet<>();

    public static final TicketLoader ticketLoader = new TicketLoader(
            true,
            false,
            false,
            new MessageLoaderView() {
                // Items of the failed batch leave the map, as TicketLoaderImpl drops a failed
                // batch, so they no longer hold places among the first 20 and the retry sends
                // the items still in state 0.
                @Override
                public void onResult(DtoError error) {
                    synchronized (ticketMapItems) {
                        for (Iterator<TicketRecord> it = ticketMapItems.iterator(); it.hasNext(); ) {
                            if (pendingTicketIds.contains(it.next().ticketId)) {
                                it.remove();
                            }
                        }
                    }
                    pendingTicketIds.clear();
                    // Starts a new batch from the front of the shortened list.
                    TicketCoordinator.INSTANCE.requestTickets(0L);
                }

                @Override
                public Map<Long, long[]> mapMessageIds(long[] missingTickets) {
                    Map<Long, long[]> result = new LinkedHashMap<>();
                    List<Long> userIds = new ArrayList<>();

                    for (long ticketId : missingTickets) {
                        TicketRecord mapItem = null;
                        // Linear search; the first record with a matching id is used.
                        for (TicketRecord candidate : ticketMapItems) {
                            if (candidate.ticketId == ticketId) {
                                mapItem = candidate;
                                break;
                            }
                        }
                        if (mapItem == null || mapItem.getMessages() == null) {
                            continue;
                        }

                        long[] msgIds;
                        if (mapItem.getMessages().size() > 1) {
                            msgIds = new long[2];
                            msgIds[0] = CollectionsKt.first(mapItem.getMessages()).getId();
                            msgIds[1] = CollectionsKt.last(mapItem.getMessages()).getId();
                        } else if (mapItem.getMessages().size() > 0) {
                            msgIds = new long[1];
                            msgIds[0] = CollectionsKt.first(mapItem.getMessages()).getId();
                        } else {
                            msgIds = new long[0];
                        }
                        result.put(ticketId, msgIds);

                        // Members of all the mapped tickets are gathered into one list before
                        // contacts are checked.
                        Iterable<Membership> memberships = KoinHolder.getMembershipRepository(INSTANCE).findAllMembershipsByTicketId(ticketId);
                        List<Long> memberIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(memberships, 10));
                        for (Membership membership : memberships) {
                            memberIds.add(membership.getUserId());
                        }
                        userIds.addAll(memberIds);
                    }

                    // distinct keeps the first occurrence of each id, in order.
                    Iterable<Long> uniqueUserIds = CollectionsKt.distinct(userIds);

                    List<Long> notExcluded = new ArrayList<>();
                    for (Long id : uniqueUserIds) {
                        boolean excluded = excludedUserIds.contains(id);
                        if (!excluded) {
                            notExcluded.add(id);
                        }
                    }
                    // Mutable copy, because removeAll changes it below.
                    List<Long> filteredIds = CollectionsKt.toMutableList(notExcluded);
                    Iterable<Contact> contacts = ((DatabaseService) KoinJavaComponent.getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                            .findContactsByIds(filteredIds);
                    List<Long> existingContacts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(contacts, 10));
                    for (Contact contact : contacts) {
                        existingContacts.add(contact.getId());
                    }
                    // Keeps only ids with no stored contact. For example, members 1, 2 and 3, with
                    // 2 excluded and a contact for 3, leave [1].
                    filteredIds.removeAll(existingContacts);
                    long[] contactIds = CollectionsKt.toLongArray(filteredIds);

                    // Recorded before the load starts, so later calls skip these ids.
                    excludedUserIds.addAll(ArraysKt.asList(contactIds));

                    new ContactLoader(true).load(System.currentTimeMillis(), contactIds, null);

                    return result;
                }

                @Override
                public void showGroupItems(List<TicketMetaHolder> metas) {
                    List<Meta> loadedMetas = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(metas, 10));
                    for (TicketMetaHolder m : metas) {
                        loadedMetas.add(m.meta);
                    }
                    // Holders with a null meta are dropped here.
                    List<Meta> metaList = CollectionsKt.filterNotNull(loadedMetas);
                    // Sorted, so the events for pending tickets are posted in list order.
                    List<Meta> sorted = CollectionsKt.sortedWith(metaList, ticketOrder);

                    for (Meta meta : sorted) {
                        long groupId = meta.getGroupId();
                        // Events are posted only for tickets still pending, so a meta that appears
                        // twice gives one pair of events.
                        if (pendingTicketIds.contains(meta.getId())) {
                            pendingTicketIds.remove(meta.getId());
                            org.greenrobot.eventbus.EventBus.getDefault().post(new OnMetasInGroupLoadingCompleted(groupId));
                            org.greenrobot.eventbus.EventBus.getDefault().post(new OnTicketsLoadingProcess(0L, 2));
                        }
                        if ((Long) meta.getId() != null) {
                            // Removes from the list through TicketIdFilter keyed on the meta id,
                            // which moves fresh records toward the front for the next batch.
                            CollectionsKt.removeAll(ticketMapItems, new TicketIdFilter(meta.getId()));
                        }
                    }

                    // Requests the next batch with group 0.
                    INSTANCE.requestTickets(0L);
                }

                @Override
                public void clearView() {
                }
            }
    );

    @NotNull
    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * groupId is used only in the progress events and in the loader request; records are always
     * taken from the front of the list.
     */
    public final void requestTickets(long groupId) {
        if (paused) {
            return;
        }
        // An empty list posts state 3 for the group and sends nothing.
        if (ticketMapItems.isEmpty()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new OnTicketsLoadingProcess(groupId, 3));
            return;
        }

        List<Long> ticketIds = new ArrayList<>();
        // The lock keeps marking records and filling pendingTicketIds together against onResult,
        // which removes records under the same lock.
        synchronized (ticketMapItems) {
            // among the first 20 items, take those in state 0 and move them to state 2
            for (TicketRecord item : CollectionsKt.take(ticketMapItems, 20)) {
                // For example, first 20 states [2, 0, 1, 0] plus sixteen more pick only the two
                // records in state 0.
                if (item.loadState == 0) {
                    ticketIds.add(item.ticketId);
                    item.loadState = 2;
                }
            }

            // Filled before the request, so showGroupItems can match the metas that come back.
            pendingTicketIds.addAll(ticketIds);
            long[] ids = CollectionsKt.toLongArray(ticketIds);
            // Each branch below stops the trace before the lock is released.
            Trace trace = com.google.firebase.perf.FirebasePerformance.startTrace("requestTicketsByIdsFirstTime");
            // If paused is set at this point, the marked items go back to state 0 and their ids
            // leave the pending set, with nothing sent.
            if (paused) {
                for (TicketRecord item : ticketMapItems) {
                    if (item.loadState == 2 && ticketIds.contains(item.ticketId)) {
                        item.loadState = 0;
                    }
                }
                pendingTicketIds.removeAll(ticketIds);
                trace.stop();
            } else if (ids.length == 0) {
                trace.stop();
            } else {
                // The progress event is posted before the request is handed to the loader.
                org.greenrobot.eventbus.EventBus.getDefault().post(new OnTicketsLoadingProcess(groupId, 1));
                ticketLoader.requestTickets(System.currentTimeMillis(), groupId, ids);
                trace.stop();
            }
        }
    }
}
