/*
 * Sorts items newest first and places null entries before all non-null ones.
 */
package app.feed.sort;

import app.ticket.TicketSummary;

public final class LastUpdateComparator extends BaseItemComparator {

    @Override
    public int compare(final TicketSummary lhs, final TicketSummary rhs) {
        // Two nulls compare equal, and a single null sorts first.
        return lhs == null
            ? rhs == null ? 0 : -1
            : rhs == null
                ? 1
                : compareByLastUpdate(lhs, rhs);
    }
}
