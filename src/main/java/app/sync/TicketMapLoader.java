package app.sync;

import app.contacts.sync.TicketMessageMapper;
import org.koin.java.KoinJavaComponent;
import app.ticket.loader2.MetaMessagesLoader;



import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.TicketMap;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Loads messages for the tickets of groupId that are already marked loaded, in batches by message
 * count.
 */
public final class TicketMapLoader implements Runnable {
    public final SyncManager manager;
    public final long groupId;

    public TicketMapLoader(SyncManager syncManager, long groupId) {
        this.manager = syncManager;
        this.groupId = groupId;
    }

    @Override
    public final void run() {
        SyncManager syncManager = this.manager;
        long groupId = this.groupId;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(syncManager, "this$0");
        Iterable findLoadedTicketMapByGroupId = ((DatabaseService) syncManager.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findLoadedTicketMapByGroupId(groupId);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findLoadedTicketMapByGroupId, "get<DatabaseService>().findLoadedTicketMapByGroupId(groupId)");
        ArrayList<Long> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(findLoadedTicketMapByGroupId, 10));
        for (TicketMap ticketMap : (Iterable<TicketMap>) findLoadedTicketMapByGroupId) {
            arrayList.add(Long.valueOf(ticketMap.getId()));
        }
        long[] ticketIds = CollectionsKt.toLongArray(arrayList);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ticketIds, "ticketIds");
        // With no loaded tickets, nothing is queried and nothing is loaded.
        if (ticketIds.length != 0) {
            List<Meta> metas = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findMetasByIds(ticketIds);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(metas, "database.findMetasByIds(ticketIds)");
            Map loadMessageIdsByTicket = TicketMessageMapper.INSTANCE.loadMessageIdsByTicket(ticketIds);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(loadMessageIdsByTicket, "messagesMap");
            // split the tickets into batches of about 20 message ids each
            List<Map> arrayList2 = new ArrayList<>();
            Map linkedHashMap = new LinkedHashMap<>();
            int i = 0;
            // The cast requires loadMessageIdsByTicket to return a LinkedHashMap with long[]
            // values. Its iteration order decides which tickets share a batch.
            for (Object o : ((LinkedHashMap) loadMessageIdsByTicket).entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                linkedHashMap.put(entry.getKey(), entry.getValue());
                i += ((long[]) entry.getValue()).length;
                // A batch closes once its total reaches 20, so it can exceed 20. Example: tickets
                // with 5, 12 and 8 ids form one batch of 25.
                if (i >= 20 && !linkedHashMap.isEmpty()) {
                    arrayList2.add(linkedHashMap);
                    linkedHashMap = new LinkedHashMap<>();
                    i = 0;
                }
            }
            // Leftover tickets form a final, smaller batch.
            if (!linkedHashMap.isEmpty()) {
                arrayList2.add(linkedHashMap);
                new LinkedHashMap<>();
            }
            for (int i2 = 0; i2 < arrayList2.size(); i2++) {
                // Adding the batch index gives each batch a distinct first argument, even within
                // one millisecond. Every batch gets the full metas list.
                new MetaMessagesLoader(false, false, null).loadMessages(System.currentTimeMillis() + i2, -1L, arrayList2.get(i2), metas);
            }
        }
    }
}
