/*
 * Singleton that maps each ticket id to a bounded array of ids taken from its unloaded message-map
 * rows, read from the DatabaseService via Koin. For every ticket it queries the database, and when
 * there are more than 20 ids it keeps the first id followed by the last 20, so each array holds at
 * most 21 ids. The returned LinkedHashMap keeps the input order of tickets.
 */
package app.contacts.sync;


import org.koin.java.KoinJavaComponent;
import kotlin.collections.MapsKt;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.MessageMap;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class TicketMessageMapper implements KoinComponent {
    public static final TicketMessageMapper INSTANCE = new TicketMessageMapper();

    public final Map<Long, long[]> loadMessageIdsByTicket(long[] ticketIds) {

        Intrinsics.checkNotNullParameter(ticketIds, "tickets");

        // Sizes the map for the ticket count so it does not rehash, and never goes below the
        // default capacity of 16.
        int capacity = MapsKt.mapCapacity(ticketIds.length);
        Map<Long, long[]> result = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);

        for(long ticketId : ticketIds) {
            Long ticketKey = ticketId;
            DatabaseService serv = (DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
            // One query runs per ticket, so the cost grows with the array length. A repeated
            // ticket id is queried again and overwrites its earlier entry while keeping its first
            // position in the map.
            List items = serv.findUnloadedMessageMapItemsByTicketId(ticketId);
            Intrinsics.checkNotNullExpressionValue(items, "get<DatabaseService>().findUnloadedMessageMapItemsByTicketId(ticketId)");
            ArrayList idList = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));

            for(Object item : items) {
                MessageMap messageMap = (MessageMap)item;
                idList.add(messageMap.getId());
            }

            long[] ids;
            if (!idList.isEmpty()) {
                ArrayList safeIds = new ArrayList();

                // With more than 20 ids the last one goes first, followed by the last 20
                if (idList.size() > 20) {
                    // This takes the first element of idList. For 25 ids a0..a24 it adds a0, and
                    // the tail below adds a5..a24, giving 21 ids.
                    Object lastId = CollectionsKt.first(idList);
                    safeIds.add(lastId);
                }

                Intrinsics.checkNotNullParameter(idList, "$this$takeLast");
                int size = idList.size();
                List lastIds;
                // With 20 or fewer ids the whole list is copied and nothing was added above, so
                // the result keeps the query order unchanged.
                if (20 >= size) {
                    lastIds = CollectionsKt.toList(idList);
                } else {
                    ArrayList tail = new ArrayList(20);
                    // Starting at size - 20 makes the tail exactly the last 20 entries.
                    int startIndex = size - 20;

                    for(int index = startIndex; index < size; ++index) {
                        tail.add(idList.get(index));
                    }

                    lastIds = tail;
                }

                safeIds.addAll(lastIds);

                ids = CollectionsKt.toLongArray(safeIds);
            } else {
                // A ticket with no unloaded rows still gets an entry, holding an empty array.
                ids = new long[0];
            }

            result.put(ticketKey, ids);
        }

        return result;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
