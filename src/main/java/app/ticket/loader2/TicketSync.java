package app.ticket.loader2;

import app.core.result.DtoError;
import loadingevents.OnMetaLoadingCompleted;
import app.settings2.AppSettings;
import b.c.a.EventBus;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageMap;
import w.p.c.Intrinsics;
import w.p.c.Reflection;

/**
 * Syncs one ticket without a request of its own, and stores every reported timestamp as the last
 * sync time.
 */
public final class TicketSync extends BaseSyncController {
    public final long ticketId;

    public TicketSync(long j) {
        super(true, true, null);
        this.ticketId = j;
    }

    @Override
    public SyncCallbacks createCallbacks() {
        return new SyncCallbacks() {
            @Override
            public void onResult(DtoError dtoError) {
                Intrinsics.e(dtoError, "error");
            }

            @Override
            public Map<Long, long[]> mapMessageIds(long[] tickets) {
                long[] messageIds;
                Intrinsics.e(tickets, "tickets");
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                int length = tickets.length;
                int i = 0;
                while (i < length) {
                    long j = tickets[i];
                    i++;
                    Long valueOf = Long.valueOf(j);
                    // The synced ticket takes ids from both stored messages and message map items.
                    // The set holds an id found in both only once, so messages {5, 7} and map
                    // items {7, 9} give three ids.
                    if (j == TicketSync.this.ticketId) {
                        Iterable<Message> findMessagesByTicketId = ((DatabaseService) TicketSync.this.getKoin().b.b(Reflection.a(DatabaseService.class), null, null)).findMessagesByTicketId(j);
                        Intrinsics.d(findMessagesByTicketId, "get<DatabaseService>().findMessagesByTicketId(ticketId)");
                        ArrayList arrayList = new ArrayList(s.j.a.c.c.n.f.F(findMessagesByTicketId, 10));
                        Iterator<Message> it = findMessagesByTicketId.iterator();
                        while (it.hasNext()) {
                            arrayList.add(Long.valueOf(it.next().getMessageId()));
                        }
                        Set idSet = w.k.f.K(arrayList);
                        Iterable<MessageMap> findMessageMapByTicketId = ((DatabaseService) TicketSync.this.getKoin().b.b(Reflection.a(DatabaseService.class), null, null)).findMessageMapByTicketId(j);
                        Intrinsics.d(findMessageMapByTicketId, "get<DatabaseService>().findMessageMapByTicketId(ticketId)");
                        ArrayList arrayList2 = new ArrayList(s.j.a.c.c.n.f.F(findMessageMapByTicketId, 10));
                        Iterator<MessageMap> it2 = findMessageMapByTicketId.iterator();
                        while (it2.hasNext()) {
                            arrayList2.add(Long.valueOf(it2.next().getId()));
                        }
                        idSet.addAll(arrayList2);
                        messageIds = w.k.f.F(idSet);
                    } else {
                        Iterable<MessageMap> findUnloadedMessageMapItemsByTicketId = ((DatabaseService) TicketSync.this.getKoin().b.b(Reflection.a(DatabaseService.class), null, null)).findUnloadedMessageMapItemsByTicketId(j);
                        Intrinsics.d(findUnloadedMessageMapItemsByTicketId, "get<DatabaseService>().findUnloadedMessageMapItemsByTicketId(ticketId)");
                        ArrayList arrayList3 = new ArrayList(s.j.a.c.c.n.f.F(findUnloadedMessageMapItemsByTicketId, 10));
                        Iterator<MessageMap> it3 = findUnloadedMessageMapItemsByTicketId.iterator();
                        while (it3.hasNext()) {
                            arrayList3.add(Long.valueOf(it3.next().getId()));
                        }
                        // Other tickets only load their first unloaded map item
                        messageIds = arrayList3.isEmpty() ? new long[0] : new long[]{((Number) w.k.f.q(arrayList3)).longValue()};
                    }
                    // Every ticket gets an entry, even when it has no ids, because the array is
                    // then empty.
                    linkedHashMap.put(valueOf, messageIds);
                }
                return linkedHashMap;
            }

            @Override
            public void showGroupItems(List<TicketMetaHolder> list) {
                Intrinsics.e(list, "readyMetas");
                for (TicketMetaHolder holder : list) {
                    // Holders without a meta are skipped and post no OnMetaLoadingCompleted.
                    if (holder.meta != null) {
                        EventBus eventBus = EventBus.b();
                        eventBus.h((Object) new OnMetaLoadingCompleted(holder.meta, holder.chatItems));
                    }
                }
            }

            @Override
            public void onFinished() {
            }
        };
    }

    @Override
    public void onPartLoaded(long j) {
        ((AppSettings) getKoin().b.b(Reflection.a(AppSettings.class), null, null)).setLastSyncTimestamp(j);
    }

    @Override
    public void onLoadingDone(long j) {
        ((AppSettings) getKoin().b.b(Reflection.a(AppSettings.class), null, null)).setLastSyncTimestamp(j);
    }

    @Override
    public boolean acceptsTimestamp(long timestamp) {
        return true;
    }

    @Override
    public boolean requiresRequest() {
        return false;
    }
}
