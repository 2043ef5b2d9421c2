/*
 * Sync controller bound to one ticket id. Its listener decides which message ids to request: every
 * known id for its own ticket and at most one unloaded map id for any other. Loaded metas are
 * broadcast as OnMetaLoadingCompleted events, errors are ignored, and both group callbacks store
 * the timestamp as the last sync time.
 */
package app.ticket.loader2;

import app.core.result.DtoError;
import kotlin.collections.CollectionsKt;
import loadingevents.OnMetaLoadingCompleted;
import app.settings2.AppSettings;
import org.greenrobot.eventbus.EventBus;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageMap;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class TicketSync extends BaseSyncController {
    /**
     * Ticket whose messages are all requested; compared against each id in mapMessageIds.
     */
    public final long ticketId;

    public TicketSync(long ticketId) {
        super(true, true, null);
        this.ticketId = ticketId;
    }

    @Override
    public MessageLoaderView getListener() {
        // A new anonymous listener is built on each call; it reads ticketId and Koin through the
        // outer instance.
        return new MessageLoaderView() {
            @Override
            public void onResult(DtoError dtoError) {
                // Errors are accepted and discarded.
                Intrinsics.checkNotNullParameter(dtoError, "error");
            }

            @Override
            public Map<Long, long[]> mapMessageIds(long[] tickets) {
                long[] messageIds;
                Intrinsics.checkNotNullParameter(tickets, "tickets");
                // LinkedHashMap keeps the order of the tickets array, and a repeated ticket id
                // replaces its earlier entry.
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                int length = tickets.length;
                int i = 0;
                while (i < length) {
                    long id = tickets[i];
                    i++;
                    Long valueOf = Long.valueOf(id);
                    // For the own ticket, stored message ids and message-map ids are merged.
                    if (id == TicketSync.this.ticketId) {
                        Iterable<Message> findMessagesByTicketId = ((DatabaseService) TicketSync.this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findMessagesByTicketId(id);
                        Intrinsics.checkNotNullExpressionValue(findMessagesByTicketId, "get<DatabaseService>().findMessagesByTicketId(ticketId)");
                        // Size hint only; an Iterable that is not a Collection starts at 10.
                        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(findMessagesByTicketId, 10));
                        Iterator<Message> it = findMessagesByTicketId.iterator();
                        while (it.hasNext()) {
                            arrayList.add(Long.valueOf(it.next().getMessageId()));
                        }
                        // The set drops duplicates and keeps first-seen order: messages [5, 7] and
                        // map ids [7, 9] give [5, 7, 9].
                        Set idSet = CollectionsKt.toMutableSet(arrayList);
                        Iterable<MessageMap> findMessageMapByTicketId = ((DatabaseService) TicketSync.this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findMessageMapByTicketId(id);
                        Intrinsics.checkNotNullExpressionValue(findMessageMapByTicketId, "get<DatabaseService>().findMessageMapByTicketId(ticketId)");
                        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(findMessageMapByTicketId, 10));
                        Iterator<MessageMap> it2 = findMessageMapByTicketId.iterator();
                        while (it2.hasNext()) {
                            arrayList2.add(Long.valueOf(it2.next().getId()));
                        }
                        idSet.addAll(arrayList2);
                        // The merged set becomes the array sent for this ticket.
                        messageIds = CollectionsKt.toLongArray(idSet);
                    } else {
                        // Any other ticket looks only at map items the database reports as
                        // unloaded.
                        Iterable<MessageMap> findUnloadedMessageMapItemsByTicketId = ((DatabaseService) TicketSync.this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findUnloadedMessageMapItemsByTicketId(id);
                        Intrinsics.checkNotNullExpressionValue(findUnloadedMessageMapItemsByTicketId, "get<DatabaseService>().findUnloadedMessageMapItemsByTicketId(ticketId)");
                        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(findUnloadedMessageMapItemsByTicketId, 10));
                        Iterator<MessageMap> it3 = findUnloadedMessageMapItemsByTicketId.iterator();
                        while (it3.hasNext()) {
                            arrayList3.add(Long.valueOf(it3.next().getId()));
                        }
                        // Other tickets only load their first unloaded map item
                        messageIds = arrayList3.isEmpty() ? new long[0] : new long[]{((Number) CollectionsKt.last(arrayList3)).longValue()};
                    }
                    // Every ticket gets an entry, even if its array is empty; unloaded ids [11,
                    // 12, 13] give [13], the last in the list.
                    linkedHashMap.put(valueOf, messageIds);
                }
                return linkedHashMap;
            }

            @Override
            public void showGroupItems(List<TicketMetaHolder> list) {
                Intrinsics.checkNotNullParameter(list, "readyMetas");
                for (TicketMetaHolder holder : list) {
                    // Holders with a null meta post no event.
                    if (holder.meta != null) {
                        EventBus eventBus = EventBus.getDefault();
                        eventBus.post((Object) new OnMetaLoadingCompleted(holder.meta, holder.chatItems));
                    }
                }
            }

            @Override
            public void clearView() {
            }
        };
    }

    /**
     * Only records the timestamp as the last sync time; onGroupLoaded does the same.
     */
    @Override
    public void loadGroup(long timestamp) {
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setLastSyncTimestamp(timestamp);
    }

    @Override
    public void onGroupLoaded(long timestamp) {
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setLastSyncTimestamp(timestamp);
    }

    /**
     * Always loads and never reports ready.
     */
    @Override
    public boolean shouldLoad(long timestamp) {
        return true;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
