/*
 * Sorts TicketMetaHolder items into the order their meta ids have in a given id array, putting
 * holders without a meta last.
 */
package app.ticket.loader2;

import java.util.Comparator;
import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.database.database.Meta;

public final class TicketIdOrderComparator implements Comparator {
    public final long[] ticketIds;

    public TicketIdOrderComparator(long[] ticketIds) {
        this.ticketIds = ticketIds;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        long[] ids = this.ticketIds;
        TicketMetaHolder a = (TicketMetaHolder) obj;
        TicketMetaHolder b = (TicketMetaHolder) obj2;
        Intrinsics.checkNotNullParameter(ids, "$initialTicketIds");
        Meta metaA = a == null ? null : a.meta;
        if (metaA == null) {
            Meta metaB = b == null ? null : b.meta;
            return metaB == null ? 0 : 1;
        }
        Meta metaB = b == null ? null : b.meta;
        if (metaB == null) {
            return -1;
        }
        // Index difference in the array: with ids {7, 3, 9}, meta 9 against meta 3 gives 2 - 1 =
        // 1, so 3 sorts first. An id absent from the array gets -1 and sorts ahead of every listed
        // id.
        return ArraysKt.indexOf(ids, a.meta.getId()) - ArraysKt.indexOf(ids, b.meta.getId());
    }
}
