/*
 * Loads the tickets of one category in windows of at most 20. loadTickets copies and sorts the
 * given records and resets that category's counter, then loadNextBatch marks unrequested tickets
 * in the head window and passes their ids to requestTicketBatch. The batch loader calls back into
 * an anonymous MessageLoaderView. mapMessageIds attaches message maps and queues unknown contacts.
 * showGroupItems drops delivered tickets, counts them down per group, posts completion events and
 * starts the next window. An error clears the pending ids and tries again. The tickets list,
 * pendingIds, ticketCounts and lastTicketId are shared by these steps, and the list is changed
 * under lock.
 */
package app.ticket.loader;

import app.core.result.DtoError;
import org.koin.java.KoinJavaComponent;
import app.event.model.TicketTimestamp;
import app.feed.sort.LastUpdateComparator;
import app.feed.sort.StatusComparator;
import app.feed.sort.TabItemComparator;
import app.ticket.TicketRecord;
import app.ticket.list.TicketTabResolver;
import app.ticket.loader2.ContactLoader;
import app.ticket.loader2.TicketMetaHolder;
import app.ticket.loader2.MessageLoaderView;
import app.ticket.loader2.TicketCoordinator;
import app.di.KoinHolder;
import loadingevents.OnMetasInGroupLoadingCompleted;
import loadingevents.OnTicketsLoadingProcess;

import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.MessageMap;
import org.talnefen.messenger.database.database.Meta;

public final class TicketLoaderImpl implements TicketLoader, org.koin.core.KoinComponent {

    /**
     * Ids sent in a batch and not yet returned through showGroupItems. While it is non-empty,
     * loadTickets treats a repeat call for the same category as still in progress. onResult
     * empties it after an error.
     */
    public final Set<Long> pendingIds = new LinkedHashSet<>();

    /**
     * Remaining-ticket counter per category. loadTickets sets it to the list size, each delivered
     * pending meta lowers its group's entry by one, and reaching 0 posts the completion events.
     */
    public final Map<Long, Integer> ticketCounts = new LinkedHashMap<>();

    /**
     * Guards changes to the tickets list during sorting, window selection and removal. The same
     * thread takes it again inside callbacks, which works because Java monitors are reentrant.
     */
    public final Object lock = new Object();

    /**
     * Starts at -2, so a first loadTickets call with any other id counts as a new category. The
     * callbacks also use it to continue with the most recently requested category.
     */
    public long lastTicketId = -2;

    /**
     * Sorted queue of tickets not yet delivered. It is volatile so that the list replaced in
     * loadTickets is seen by readers on other threads, such as the scan in mapMessageIds.
     */
    public volatile List<TicketRecord> tickets = new ArrayList<>();

    /**
     * Mode 0 sorts by status and 3 by last update. Any other value, including the initial 1, is
     * looked up in TicketTabResolver.tabMap to get a tab comparator.
     */
    public int sortMode = 1;

    /**
     * May be null; mapMessageIds and clearView both check for this before use.
     */
    public final TicketLoadCallback listener;

    /**
     * Contact ids already stored or already requested. It is seeded from the database and grows
     * with each id passed to ContactLoader, so each unknown member is requested once per instance.
     */
    public Set<Long> knownContactIds;

    public TicketLoaderImpl(final TicketLoadCallback listener) {
        this.knownContactIds = new LinkedHashSet<>();
        this.listener = listener;
        // Reads every stored contact synchronously, so building the loader costs one full contact
        // query.
        for (Contact contact : ((DatabaseService) KoinJavaComponent.getKoin().get(
                kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).getAllContacts()) {
            this.knownContactIds.add(contact.getId());
        }
    }

    @Override
    public void setSortMode(int sortMode) {
        // Exceptions are recorded under "strategy" instead of thrown; the same holds for
        // loadTickets, loadNextBatch and requestTicketBatch.
        try {
            // Setting the current mode again skips a needless re-sort.
            if (sortMode == this.sortMode) return;
            this.sortMode = sortMode;
            sortTickets();
        } catch (Exception ex) {
            KoinHolder.getTracker(this).recordException("strategy", ex);
        }
    }

    @Override
    public int getCount(long ticketId) {
        // A category that was never loaded reports 0.
        Integer count = ticketCounts.get(ticketId);
        return count == null ? 0 : count;
    }

    @Override
    public void loadTickets(long ticketId, List<? extends TicketRecord> ticketMapUnsorted) {
        try {
            /*
				Списки не перезаписываем до тех пор, пока не будут загружены
				предыдущие, если список был вызван повторно для ранее запрошеной категории,
				на загрузку вернуть процесс
			 */
            boolean isNew = ticketId != lastTicketId;
            synchronized (this) {
                lastTicketId = ticketId;
            }
            // Example: calling loadTickets(7, a) and then loadTickets(7, b) while the first batch
            // is still pending returns at once and keeps list a. A call for category 8 replaces
            // the list even while batches for 7 are pending.
            if (!isNew && pendingIds.size() > 0) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new OnTicketsLoadingProcess(ticketId, 4));
                return;
            }
            synchronized (lock) {
                // The records are copied so that sorting and removing do not change the caller's
                // list. The counter set below starts at this size, so 45 records need 45 delivered
                // metas to reach 0.
                tickets = new ArrayList<>(ticketMapUnsorted);
            }
            /*
				Счетчик по тикетам сбрасываем в любом случае
			 */
            ticketCounts.put(ticketId, tickets.size());
            System.out.println("__TICK_LOAD Put to counter: " + ticketId + " -> " + tickets.size());
            // Sorting must come before batching, because each window is taken from the head of the
            // sorted list.
            sortTickets();
            loadNextBatch(ticketId);
        } catch (Exception ex) {
            KoinHolder.getTracker(this).recordException("strategy", ex);
        }
    }

    /**
     * Example: with 45 fresh tickets, the first call marks tickets 1 to 20 with state 2 and sends
     * them. Once they are delivered and removed, the next calls send 20 and then 5. An empty list
     * posts state 3 and stops the chain.
     */
    public final void loadNextBatch(long tickId) {
        try {
            if (tickets.isEmpty()) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new OnTicketsLoadingProcess(tickId, 3));
                return;
            }
            // Holds only the state-0 tickets of this window. pendingIds may still hold ids from
            // earlier batches.
            List<Long> idsForThisPool = new ArrayList<>();
            synchronized (lock) {
                for (TicketRecord ticket : tickets.subList(0, Math.min(20, tickets.size()))) {
                    if (ticket.loadState == 0) {
                        idsForThisPool.add(ticket.ticketId);
                        ticket.loadState = 2;
                    }
                }
                pendingIds.addAll(idsForThisPool);
                /*
                    Исключаем id, которые уже ожидают ответа в TicketCoordinator
                 */
                TicketCoordinator.paused = true;
                // Takes a snapshot copy, so the filter below does not see later changes to
                // TicketCoordinator's set. Only pendingIds is filtered by it; the batch sent below
                // is built from idsForThisPool.
                List<Long> paused = new ArrayList<>(TicketCoordinator.pendingTicketIds);
                pendingIds.removeAll(paused);
                // With nothing new, tickets waiting in TicketCoordinator and tickets already
                // requested (state 2, as after a failed batch) are dropped and the next window is
                // tried.
                if (pendingIds.isEmpty()) {
                    /*
                        Новых id нет: убираем тикеты, ожидающие в TicketCoordinator,
                        и выбираем следующий пакет
                     */
                    TicketIdInFilter filter = new TicketIdInFilter(paused);
                    Iterator<TicketRecord> iterator = tickets.iterator();
                    while (iterator.hasNext()) {
                        TicketRecord next = iterator.next();
                        // Every ticket in the window ends with a non-zero state or is in the
                        // snapshot, so each pass removes the whole window. This makes the
                        // recursion below end: either a later window yields new ids or the list
                        // empties.
                        if (filter.invoke(next) || next.loadState != 0) {
                            iterator.remove();
                        }
                    }
                    loadNextBatch(tickId);
                } else {
                    // Unboxes the ids into the primitive array that the batch loader takes.
                    long[] batchIds = new long[idsForThisPool.size()];
                    for (int i = 0; i < batchIds.length; i++) {
                        batchIds[i] = idsForThisPool.get(i);
                    }
                    // Runs while lock is held; callbacks on this thread can take the lock again.
                    requestTicketBatch(tickId, batchIds);
                }
            }
        } catch (Exception ex) {
            KoinHolder.getTracker(this).recordException("strategy", ex);
        }
    }

    public final void requestTicketBatch(final long tickId, long[] ticketIds) {
        // The performance trace is stopped on every path: early on an empty batch, and otherwise
        // after the request, including after an exception.
        Trace trace = com.google.firebase.perf.FirebasePerformance.startTrace("requestTicketsByIds");
        try {
            // An empty batch sends no request and posts no progress event.
            boolean hasError = ticketIds.length == 0;
            if (hasError) {
                trace.stop();
                return;
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(new OnTicketsLoadingProcess(tickId, 1));
            app.ticket.loader2.TicketLoader loader = new app.ticket.loader2.TicketLoader(true, false, false, new MessageLoaderView() {

                @Override
                public void onResult(DtoError error) {
                    System.out.println("TICK_LOAD_ERROR: " + error);
                    pendingIds.clear();
                    loadNextBatch(lastTicketId);
                }

                @Override
                public Map<Long, long[]> mapMessageIds(long[] tickets) {
                    Map<Long, long[]> result = new LinkedHashMap<>();
                    List<Long> travel = new ArrayList<>();
                    Iterable<MessageMap> assignMessages = ((DatabaseService) KoinJavaComponent.getKoin().get(
                            kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                            .findMessageMapItemsByTicketsIds(tickets);
                    for (long ticketId : tickets) {
                        TicketRecord ticket = null;
                        // Linear scan of the shared list without lock; it relies on tickets being
                        // volatile for the current reference.
                        for (TicketRecord candidate : TicketLoaderImpl.this.tickets) {
                            if (candidate.ticketId == ticketId) {
                                ticket = candidate;
                                break;
                            }
                        }
                        if (ticket != null) {
                            List<MessageMap> messages = new ArrayList<>();
                            for (MessageMap message : assignMessages) {
                                if (message.getTicketId() == ticketId) {
                                    messages.add(message);
                                }
                            }
                            // The maps fetched in one query for the whole batch are split per
                            // ticket before the id array is built from ticket.getMessages().
                            ticket.messageMaps = messages;
                            long[] messageIds;
                            if (listener != null && listener.isEnabled()) {
                                List<MessageMap> ticketMessages = ticket.getMessages();
                                messageIds = new long[ticketMessages.size()];
                                for (int i = 0; i < messageIds.length; i++) {
                                    messageIds[i] = ticketMessages.get(i).getId();
                                }
                            } else if (ticket.getMessages().size() > 1) {
                                messageIds = new long[]{ticket.getMessages().get(0).getId(),
                                        ticket.getMessages().get(ticket.getMessages().size() - 1).getId()};
                            } else if (ticket.getMessages().size() > 0) {
                                messageIds = new long[]{ticket.getMessages().get(0).getId()};
                            } else {
                                messageIds = new long[0];
                            }
                            result.put(ticketId, messageIds);
                        }
                    }
                    for (Membership membership : KoinHolder.getDatabaseService(TicketLoaderImpl.this)
                            .findAllMembershipsByTickets(tickets)) {
                        travel.add(membership.getUserId());
                    }
                    List<Long> assignContacts = new ArrayList<>();
                    // The LinkedHashSet removes members shared by several tickets and keeps
                    // first-seen order.
                    for (Long userId : new LinkedHashSet<>(travel)) {
                        if (!knownContactIds.contains(userId)) {
                            assignContacts.add(userId);
                        }
                    }
                    List<Long> foundIds = new ArrayList<>();
                    for (Contact contact : ((DatabaseService) KoinJavaComponent.getKoin().get(
                            kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                            .findContactsByIds(assignContacts)) {
                        foundIds.add(contact.getId());
                    }
                    // Contacts already stored locally are dropped, so only ids with no local row
                    // are passed to ContactLoader.
                    assignContacts.removeAll(foundIds);
                    long[] need = new long[assignContacts.size()];
                    for (int i = 0; i < need.length; i++) {
                        need[i] = assignContacts.get(i);
                    }
                    // Ids are marked known before the load starts, so a later batch with the same
                    // member does not queue it again even if this load has not finished.
                    for (long id : need) {
                        knownContactIds.add(id);
                    }
                    new ContactLoader(true).load(System.currentTimeMillis(), need, null);
                    return result;
                }

                @Override
                public void showGroupItems(List<TicketMetaHolder> loaded) {
                    List<Meta> metaMap = new ArrayList<>();
                    for (TicketMetaHolder item : loaded) {
                        if (item.meta != null) {
                            metaMap.add(item.meta);
                        }
                    }
                    List<Meta> ticketsInMeta = new ArrayList<>(metaMap);
                    int sortMode = TicketLoaderImpl.this.sortMode;
                    switch (sortMode) {
                        case 0:
                            Collections.sort(ticketsInMeta, new StatusComparator());
                            break;
                        case 3:
                            Collections.sort(ticketsInMeta, new LastUpdateComparator());
                            break;
                        default:
                            // tabMap returns a boxed value that is unboxed here.
                            int tab = TicketTabResolver.tabMap.get(sortMode);
                            Collections.sort(ticketsInMeta, new TabItemComparator(tab));
                            break;
                    }
                    for (Meta meta : ticketsInMeta) {
                        long gr = meta.getGroupId();

                        // Only ids still pending lower the counter, so a meta returned twice or
                        // not requested is counted at most once.
                        if (pendingIds.contains(meta.getId())) {
                            pendingIds.remove(meta.getId());
                            ticketCounts.put(gr, ticketCounts.get(gr) - 1);

                            Integer count = ticketCounts.get(gr);
                            if (count != null && count == 0) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new OnMetasInGroupLoadingCompleted(gr));
                                org.greenrobot.eventbus.EventBus.getDefault().post(new OnTicketsLoadingProcess(tickId, 2));
                            }
                        }
                        // The matching ticket is removed from the queue whether or not its id was
                        // pending.
                        Long id = meta.getId();
                        synchronized (lock) {
                            if (id != null) {
                                TicketIdEqualsFilter filter = new TicketIdEqualsFilter(id);
                                Iterator<TicketRecord> iterator = TicketLoaderImpl.this.tickets.iterator();
                                while (iterator.hasNext()) {
                                    if (filter.invoke(iterator.next())) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                    // Continues the chain with the next window of the category most recently
                    // passed to loadTickets.
                    loadNextBatch(lastTicketId);
                }

                @Override
                public void clearView() {
                    if (listener != null) {
                        listener.onLoadComplete();
                    }
                }
            });
            // Passes the current time, the category and the window's ids; results come back
            // through the callbacks above.
            loader.requestTickets(System.currentTimeMillis(), tickId, ticketIds);
        } catch (Exception ex) {
            KoinHolder.getTracker(this).recordException("strategy", ex);
        }
        trace.stop();
    }

    /**
     * Sorts in place under lock. Modes other than 0 and 3 depend on a tabMap entry for that mode.
     */
    public final void sortTickets() {
        synchronized (lock) {
            int sortMode = this.sortMode;
            switch (sortMode) {
                case 0:
                    Collections.sort(tickets, new StatusComparator());
                    break;
                case 3:
                    Collections.sort(tickets, new LastUpdateComparator());
                    break;
                default:
                    int tab = TicketTabResolver.tabMap.get(sortMode);
                    Collections.sort(tickets, new TabItemComparator(tab));
                    break;
            }
        }
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @org.greenrobot.eventbus.Subscribe
    public final void onNewMessage(TicketTimestamp event) {
        long ticketId = event.ticketId;
        if (ticketCounts.containsKey(ticketId)) {
            ticketCounts.put(ticketId, ticketCounts.get(ticketId) - 1);
        }
    }
}
