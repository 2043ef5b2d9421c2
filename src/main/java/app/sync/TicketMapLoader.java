package app.sync;

import app.contacts.sync.TicketMessageMapper;
import app.ticket.loader2.MetaMessagesLoader;

import b.b.g.a.t.b.x1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.TicketMap;

import s.j.a.c.c.n.f;

import w.p.c.j;
import w.p.c.w_2;

/**
 * Loads messages for the tickets of groupId that are already marked loaded, in batches by message
 * count.
 */
public final class TicketMapLoader implements Runnable {
    public final SyncManager manager;
    public final long groupId;

    public TicketMapLoader(SyncManager syncManager, long j) {
        this.manager = syncManager;
        this.groupId = j;
    }

    @Override
    public final void run() {
        SyncManager syncManager = this.manager;
        long j = this.groupId;
        w.p.c.j.e(syncManager, "this$0");
        Iterable findLoadedTicketMapByGroupId = ((DatabaseService) syncManager.getKoin().b.b(w_2.a(DatabaseService.class), null, null)).findLoadedTicketMapByGroupId(j);
        w.p.c.j.d(findLoadedTicketMapByGroupId, "get<DatabaseService>().findLoadedTicketMapByGroupId(groupId)");
        ArrayList<Long> arrayList = new ArrayList<>(f.F(findLoadedTicketMapByGroupId, 10));
        for (TicketMap ticketMap : (Iterable<TicketMap>) findLoadedTicketMapByGroupId) {
            arrayList.add(Long.valueOf(ticketMap.getId()));
        }
        long[] ticketIds = w.k.f.F(arrayList);
        w.p.c.j.e(ticketIds, "ticketIds");
        // With no loaded tickets, nothing is queried and nothing is loaded.
        if (ticketIds.length != 0) {
            List<Meta> metas = ((DatabaseService) x1.Q0().b.b(w_2.a(DatabaseService.class), null, null)).findMetasByIds(ticketIds);
            w.p.c.j.d(metas, "database.findMetasByIds(ticketIds)");
            Map loadMessageIdsByTicket = TicketMessageMapper.INSTANCE.loadMessageIdsByTicket(ticketIds);
            w.p.c.j.e(loadMessageIdsByTicket, "messagesMap");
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
