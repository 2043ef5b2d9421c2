/*
 * Keeps sorted ticket lists per group and per tab, plus the set of ticket IDs that have a valid
 * message draft, all in static state shared through the single INSTANCE. The static block loads
 * drafts from the DraftRepository and creates buckets for tabs 0 to 3 for every group the
 * DatabaseService returns. getBucket creates the same buckets lazily for other groups. insertMeta,
 * updateMeta and removeMeta edit a bucket's SynchronizedSortedList directly through its internals
 * and report the position they touched. Draft subscriptions keep draftTicketIds current through
 * DraftValidityCallback.
 */
package app.ticket.list.state;

import androidx.annotation.NonNull;
import org.koin.java.KoinJavaComponent;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.SortedList;

import app.chat.model.HasOtherMembers;
import app.chat.model.MetaCache;
import app.data.repository.DraftChangeSubscription;
import app.data.repository.DraftRepository;
import app.ticket.list.ChangeResult;
import app.ticket.list.TabKeyProvider;

import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Group;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;

import kotlin.jvm.internal.Reflection;

public final class DraftTicketController implements KoinComponent {
    @NonNull
    public final static DraftTicketController INSTANCE = new DraftTicketController();
    /**
     * Keyed by TabKeyProvider.makeKey(groupId, tabId). It is assigned only at the end of the
     * static block, wrapped in a synchronized map.
     */
    @NonNull
    public final static Map<String, TicketBucket> ticketBuckets;
    /**
     * Rebuilt by loadDrafts and then kept in step by each DraftValidityCallback.
     */
    @NonNull
    public final static Set<Long> draftTicketIds = new LinkedHashSet<>();
    /**
     * Holds one subscription per ticket ID; loadDrafts adds entries and nothing here removes them.
     */
    @NonNull
    public final static Map<Long, DraftChangeSubscription> draftSubscriptions = new LinkedHashMap<>();

    private DraftTicketController() {
    }

    public final void markDraftTicket(long ticketId) {
        draftTicketIds.add(ticketId);
    }

    /**
     * Empties every bucket before removing it from the map, so a caller still holding a bucket
     * sees it empty with version 0. getBucket later recreates empty buckets on demand.
     */
    public final void clearAll() {
        for (Map.Entry<String, TicketBucket> entry : ticketBuckets.entrySet()) {
            TicketBucket it = entry.getValue();
            it.ids.clear();
            it.tickets.clear();
            it.version = 0;
        }
        ticketBuckets.clear();
    }

    /** Re-sorts every bucket's tickets (their prepared states were dropped), then runs onSorted. */
    public final void sortTicksUpdated(kotlin.jvm.functions.Function0<?> onSorted) {
        for (TicketBucket bucket : ticketBuckets.values()) {
            bucket.tickets.resort();
        }
        onSorted.invoke();
    }

    public final boolean hasDraft(long ticketId) {
        return draftTicketIds.contains(ticketId);
    }

    /**
     * Searches the bucket of the current TabKeyProvider.tabId, not a passed tab. It returns the
     * first ticket whose ID equals metaId, or null.
     */
    @Nullable
    public final Meta findMeta(long groupId, long metaId) {
        Meta meta = null;
        for (Meta m : getBucket(groupId, TabKeyProvider.tabId).tickets) {
            if (m.getId() == metaId) {
                meta = m;
                break;
            }
        }
        return meta;
    }

    @NonNull
    public final TicketBucket getBucket(long groupId, int tabId) {
        if (ticketBuckets.get(TabKeyProvider.INSTANCE.makeKey(groupId, tabId)) == null) {
            ticketBuckets.put(TabKeyProvider.INSTANCE.makeKey(groupId, 3), new TicketBucket(groupId, 3, null, 0, 12));
            ticketBuckets.put(TabKeyProvider.INSTANCE.makeKey(groupId, 1), new TicketBucket(groupId, 1, null, 0, 12));
            ticketBuckets.put(TabKeyProvider.INSTANCE.makeKey(groupId, 2), new TicketBucket(groupId, 2, null, 0, 12));
            ticketBuckets.put(TabKeyProvider.INSTANCE.makeKey(groupId, 0), new TicketBucket(groupId, 0, null, 0, 12));
        }

        TicketBucket bucket = ticketBuckets.get(TabKeyProvider.INSTANCE.makeKey(groupId, tabId));
        if (bucket == null) {
            throw new NullPointerException();
        }
        return bucket;
    }

    @NonNull
    public final List<Meta> getAllMetas(long groupId) {
        List<Meta> list = KoinHolder.toMutableList(getBucket(groupId, 1).tickets);
        list.addAll(KoinHolder.toMutableList(getBucket(groupId, 2).tickets));
        list.addAll(KoinHolder.toMutableList(getBucket(groupId, 0).tickets));
        return list;
    }

    @NonNull
    public final List<Meta> getMetas(long groupId, int tabId) {
        return KoinHolder.toMutableList(getBucket(groupId, tabId).tickets);
    }

    @NonNull
    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * Uses the bucket of the meta's own group and first removes an item the callback deems the
     * same, so no duplicate remains. The position is found by walking forward while existing items
     * compare below meta. For example, with A, B, C where meta matches B and sorts after C, B is
     * dropped, the walk passes A and C, and meta lands at index 2, which is the index returned.
     */
    @NonNull
    public final ChangeResult.UpdateResult insertMeta(@NonNull Meta meta, int tabId) {
        TicketBucket bucket = getBucket(meta.getGroupId(), tabId);
        bucket.ids.add(meta.getId());
        SynchronizedSortedList<Meta> tickets = bucket.tickets;
        int index = 0;
        if (tickets.data.length != 0) {
            // Removal, search and insertion run as one step for any code that also synchronizes on
            // LOCK.
            synchronized (SynchronizedSortedList.LOCK) {
                // drop an existing copy of the item before inserting it again
                for (int i = 0; i < tickets.data.length; i++) {
                    if (tickets.callback.areItemsTheSame(tickets.data[i], meta)) {
                        tickets.throwIfInMutationOperation();
                        tickets.get(i);
                        tickets.removeItemAtIndex(i, true);
                        break;
                    }
                }
                while (index < tickets.data.length && tickets.callback.compare(tickets.data[index], meta) < 0) {
                    index++;
                }
                tickets.addToData(index, meta);
            }
        } else {
            tickets.addToData(0, meta);
        }
        return new ChangeResult.UpdateResult(index, tabId, -1);
    }

    /**
     * Replaces a stored item matched by reason 4 and moves it to the sorted spot for its new
     * content. If no stored item matches, nothing is inserted.
     */
    public final void updateMeta(@NonNull Meta meta) {
        // Works on the bucket of the current TabKeyProvider group and tab, not on the meta's own
        // group.
        TicketBucket bucket = getBucket(TabKeyProvider.groupId, TabKeyProvider.tabId);
        SynchronizedSortedList<Meta> tickets = bucket.tickets;

        // lookup (reason 4), also in the old data while a batch is running
        int index;
        if (tickets.oldData != null) {
            index = tickets.findIndexOf(meta, tickets.data, 0, tickets.newDataStart, 4);
            if (index == -1) {
                int oldIndex = tickets.findIndexOf(meta, tickets.oldData, tickets.oldDataStart, tickets.oldDataSize, 4);
                if (oldIndex != -1) {
                    // Maps an old-data position onto the list as callers see it: oldIndex 7 with
                    // oldDataStart 5 and newDataStart 3 gives index 5.
                    index = oldIndex - tickets.oldDataStart + tickets.newDataStart;
                } else {
                    index = -1;
                }
            }
        } else {
            index = tickets.findIndexOf(meta, tickets.data, 0, tickets.size, 4);
        }

        if (index != -1) {
            // swap the stored item for the given meta at its sorted position (insertion, reason 1)
            tickets.throwIfInMutationOperation();
            Meta item = meta;
            // Taking the item out first lets the reason 1 lookup give the position meta should
            // have among the remaining items.
            tickets.removeItemAtIndex(index, false);
            int newIndex = tickets.findIndexOf(item, tickets.data, 0, tickets.size, 1);
            if (newIndex != -1) {
                if (newIndex < tickets.size) {
                    Object existing = tickets.data[newIndex];
                    // If that slot already holds the same item, it is overwritten in place, and
                    // onChanged fires only when the contents differ.
                    if (tickets.callback.areItemsTheSame(existing, item)) {
                        if (tickets.callback.areContentsTheSame(existing, item)) {
                            tickets.data[newIndex] = item;
                        } else {
                            tickets.data[newIndex] = item;
                            SortedList.Callback callback = tickets.callback;
                            callback.onChanged(newIndex, 1, callback.getChangePayload(existing, item));
                        }
                    } else {
                        tickets.addToData(newIndex, item);
                    }
                } else {
                    tickets.addToData(newIndex, item);
                }
            } else {
                // A failed position lookup places meta at the front.
                newIndex = 0;
                tickets.addToData(newIndex, item);
            }
            // onMoved reports the shift only when the old and new positions differ.
            if (index != newIndex) {
                tickets.callback.onMoved(index, newIndex);
            }
        }
    }

    @Nullable
    public final ChangeResult.DeleteResult removeMeta(long groupId, long metaId, int tabId, boolean fromStart) {
        TicketBucket bucket = getBucket(groupId, tabId);
        MetaIdMatcher metaMatcher = new MetaIdMatcher(metaId);

        Integer idx = null;
        if (!fromStart) {
            for (int i = bucket.tickets.size - 1; i >= 0; i--) {
                if (bucket.tickets.get(i) != null && metaMatcher.invoke(bucket.tickets.get(i))) {
                    idx = i;
                    break;
                }
            }
        } else {
            int size = bucket.tickets.size;
            for (int i = 0; i < size; i++) {
                if (bucket.tickets.get(i) != null && metaMatcher.invoke(bucket.tickets.get(i))) {
                    idx = i;
                    break;
                }
            }
        }

        if (idx == null) {
            idx = -1;
        }

        if (idx != -1) {
            SynchronizedSortedList<Meta> tickets = bucket.tickets;
            tickets.throwIfInMutationOperation();
            Meta deleted = tickets.get(idx);
            tickets.removeItemAtIndex(idx, true);
            bucket.ids.remove(deleted.getId());
            if (metaId <= 0L) {
                MetaCache.INSTANCE.updateState(metaId, 2);
            }
            return new ChangeResult.DeleteResult(idx, tabId);
        }

        return null;
    }

    /**
     * Clears draftTicketIds and refills it with tickets whose draft passes isValid against a
     * HasOtherMembers for that ticket. A subscription is opened only for a ticket ID that has none
     * yet, so repeated calls do not stack subscriptions. Each subscription's DraftValidityCallback
     * then adds or drops the ticket as the draft changes.
     */
    public final void loadDrafts() {
        List<MessageDraft> drafts = ((DraftRepository) getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).get();
        draftTicketIds.clear();

        for (MessageDraft it : drafts) {
            HasOtherMembers hasOtherMembers = new HasOtherMembers(it.getTicketId());
            if (it.isValid(hasOtherMembers)) {
                long ticketId = it.getTicketId();
                draftTicketIds.add(ticketId);
                if (!draftSubscriptions.containsKey(ticketId)) {
                    draftSubscriptions.put(ticketId,
                            ((DraftRepository) getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null))
                                    .subscribe(it.getTicketId(), new DraftValidityCallback(hasOtherMembers)));
                }
            }
        }
        String toString = "__TicketController drafts = " + draftTicketIds.size() + " -- " + draftTicketIds;

        System.out.println(toString);
    }

    static {
        // Static initializers run in text order, so draftTicketIds and draftSubscriptions already
        // exist here. Moving this block above their declarations would make loadDrafts hit null
        // fields.
        DraftTicketController.INSTANCE.loadDrafts();

        // one bucket per tab for every known group
        Map preparedMap = new LinkedHashMap<>();
        Iterator<Group> iterator = ((DatabaseService) INSTANCE.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .getAllGroups().iterator();

        while (iterator.hasNext()) {
            Group group = iterator.next();
            TabKeyProvider tabKeyProvider = TabKeyProvider.INSTANCE;
            preparedMap.put(tabKeyProvider.makeKey(group.getId(), 3), new TicketBucket(group.getId(), 3, null, 0, 12));
            preparedMap.put(tabKeyProvider.makeKey(group.getId(), 1), new TicketBucket(group.getId(), 1, null, 0, 12));
            preparedMap.put(tabKeyProvider.makeKey(group.getId(), 2), new TicketBucket(group.getId(), 2, null, 0, 12));
            preparedMap.put(tabKeyProvider.makeKey(group.getId(), 0), new TicketBucket(group.getId(), 0, null, 0, 12));
        }
        Map synchronizedMap = Collections.synchronizedMap(preparedMap);
        ticketBuckets = synchronizedMap;
    }
}
