/*
 * Places nulls first, then stopped items (status 5 or 6) ahead of all others. Among stopped items
 * status 6 goes last, and within each part items go newest first.
 */
package app.feed.sort;

import app.ticket.TicketSummary;

public final class StatusComparator extends BaseItemComparator {

    @Override
    public int compare(final TicketSummary lhs, final TicketSummary rhs) {
        var ret = -1;

        if (lhs == null) {
            if (rhs == null) {
                ret = 0;
            }

            return ret;
        }

        if (rhs == null) {
            ret = 1;

            return ret;
        }

        // Example: lhs status 5 and rhs status 1 returns -1, so the stopped item comes first.
        if (isStopped(lhs)) {
            ret = isStopped(rhs)
                ? compareFailedLast(lhs, rhs)
                : -1;
        } else {
            ret = isStopped(rhs)
                ? 1
                : compareByLastUpdate(lhs, rhs);
        }

        return ret;
    }
}
