/*
 * Orders TicketSummary items for the feed, with subclasses implementing compare on top of these
 * shared helpers. compareByLastUpdate puts newer items first, and compareFailedLast moves status 6
 * behind every other status. The four is* predicates split status codes into groups: 0 pending, 1
 * and 2 active, 3 and 4 completed, 5 and 6 stopped. Any other status belongs to no group, and
 * subclasses handle that as its own case.
 */
package app.feed.sort;

import java.util.Comparator;

import app.ticket.TicketSummary;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseItemComparator implements Comparator<TicketSummary> {

    /**
     * The arguments are swapped so the order is descending. For example, lhs updated at 200 and
     * rhs at 100 gives compare(100, 200) = -1, which places lhs first. Equal times give 0.
     */
    public final int compareByLastUpdate(final TicketSummary lhs, final TicketSummary rhs) {
        Intrinsics.checkNotNullParameter(lhs, "lhs");
        Intrinsics.checkNotNullParameter(rhs, "rhs");
        return Intrinsics.compare(rhs.getLastUpdate(), lhs.getLastUpdate());
    }

    /**
     * A status 6 item sorts after any other status. When both or neither are status 6, the newer
     * item comes first. For example, lhs status 6 and rhs status 5 returns 1.
     */
    public final int compareFailedLast(final TicketSummary lhs, final TicketSummary rhs) {
        Intrinsics.checkNotNullParameter(lhs, "lhs");
        Intrinsics.checkNotNullParameter(rhs, "rhs");
        return lhs.getStatus() == 6
            ? rhs.getStatus() == 6
                ? compareByLastUpdate(lhs, rhs)
                : 1
            : rhs.getStatus() == 6
                ? -1
                : compareByLastUpdate(lhs, rhs);
    }

    public final boolean isPending(final TicketSummary ticket) {
        Intrinsics.checkNotNullParameter(ticket, "<this>");
        return ticket.getStatus() == 0;
    }

    public final boolean isCompleted(final TicketSummary ticket) {
        Intrinsics.checkNotNullParameter(ticket, "<this>");
        return ticket.getStatus() == 3 || ticket.getStatus() == 4;
    }

    public final boolean isActive(final TicketSummary ticket) {
        Intrinsics.checkNotNullParameter(ticket, "<this>");
        return ticket.getStatus() == 1 || ticket.getStatus() == 2;
    }

    public final boolean isStopped(final TicketSummary ticket) {
        Intrinsics.checkNotNullParameter(ticket, "<this>");
        return ticket.getStatus() == 5 || ticket.getStatus() == 6;
    }
}
