/*
 * Orders items for one feed tab, chosen by the tab value given to the constructor. Nulls come
 * first. Items in the same status group are compared within that group, and items in different
 * groups are ranked by a fixed group order that depends on whether tab is 0. Pending items are
 * further split by their own getTab value, 0 or 1, which puts them at different points in that
 * order. Items outside every group, and pending items whose getTab is neither 0 nor 1, fall back
 * to newest first.
 */
package app.feed.sort;

import app.ticket.TicketSummary;
import kotlin.jvm.internal.Intrinsics;

public class TabItemComparator extends BaseItemComparator {

    /**
     * Selects the group ordering: 0 uses one order and any other value uses the second.
     * compareSubTab also uses it to put pending items whose getTab equals it first.
     */
    public final int tab;

    public TabItemComparator(final int t) {
        tab = t;
    }

    @Override
    public int compare(final TicketSummary lhs, final TicketSummary rhs) {
        var ret = 0;

        if (lhs == null) {
            if (rhs == null) {
                ret = 0;
            } else {
                ret = -1;
            }

            return ret;
        }

        if (rhs == null) {
            ret = 1;

            return ret;
        }

        // true when both items fall into different status groups
        var s_ret = false;

        // An lhs whose status is outside every group counts as a different group, so it skips the
        // same-group step.
        if (isPending(lhs)) {
            s_ret = !isPending(rhs);
        } else if (isCompleted(lhs)) {
            s_ret = !isCompleted(rhs);
        } else if (isActive(lhs)) {
            s_ret = !isActive(rhs);
        } else if (isStopped(lhs)) {
            s_ret = !isStopped(rhs);
        } else {
            s_ret = true;
        }

        if (!s_ret) {
            // For items in the same group, stopped items use compareFailedLast, pending items are
            // split by getTab, and active or completed items go newest first.
            ret = isStopped(lhs)
                ? compareFailedLast(lhs, rhs)
                : isPending(lhs)
                    ? compareSubTab(lhs, rhs)
                    : compareByLastUpdate(lhs, rhs);

            return ret;
        }

        // An rhs outside every group compares by last update, as an lhs outside every group does.
        if (!(isPending(rhs) && (rhs.getTab() == 0 || rhs.getTab() == 1))
            && !isActive(rhs) && !isCompleted(rhs) && !isStopped(rhs)) {
            // A pending rhs whose getTab is 2 also lands here, because only getTab values 0 and 1
            // have a place in the group orders below.
            ret = compareByLastUpdate(lhs, rhs);

            return ret;
        }

        // from here on s_ret tells whether lhs sorts after rhs
        if (tab == 0) {
            // With tab 0 these branches give the order: active, pending with getTab 0, completed,
            // pending with getTab 1, stopped. Example: lhs completed and rhs active sets s_ret to
            // isActive(rhs), which is true, so the result is 1 and lhs sorts after.
            if (isPending(lhs) && lhs.getTab() == 0) {
                s_ret = isActive(rhs);
            } else if (isPending(lhs) && lhs.getTab() == 1) {
                s_ret = !isStopped(rhs);
            } else if (isActive(lhs)) {
                s_ret = false;
            } else if (isCompleted(lhs)) {
                s_ret = (isPending(rhs) && rhs.getTab() == 0) || isActive(rhs);
            } else if (isStopped(lhs)) {
                s_ret = true;
            } else {
                // A pending lhs whose getTab is neither 0 nor 1 reaches this fallback.
                ret = compareByLastUpdate(lhs, rhs);

                return ret;
            }
        } else {
            // With any other tab the order is: pending with getTab 1, active, pending with getTab
            // 0, completed, stopped.
            if (isPending(lhs) && lhs.getTab() == 0) {
                s_ret = (isPending(rhs) && rhs.getTab() == 1) || isActive(rhs);
            } else if (isPending(lhs) && lhs.getTab() == 1) {
                s_ret = false;
            } else if (isActive(lhs)) {
                s_ret = isPending(rhs) && rhs.getTab() == 1;
            } else if (isCompleted(lhs)) {
                s_ret = !isStopped(rhs);
            } else if (isStopped(lhs)) {
                s_ret = true;
            } else {
                ret = compareByLastUpdate(lhs, rhs);

                return ret;
            }
        }

        if (s_ret) {
            ret = 1;

            return ret;
        }

        ret = -1;

        return ret;
    }

    /**
     * Compares two pending items. Equal getTab values go newest first. Otherwise the item whose
     * getTab equals tab goes first, and if neither matches the result is 0. Example: with tab 1,
     * lhs getTab 1 and rhs getTab 0 returns -1.
     */
    private final int compareSubTab(final TicketSummary lhs, final TicketSummary rhs) {
        Intrinsics.checkNotNullParameter(lhs, "lhs");
        Intrinsics.checkNotNullParameter(rhs, "rhs");
        return lhs.getTab() == rhs.getTab()
            ? compareByLastUpdate(lhs, rhs)
            : lhs.getTab() == tab
                ? rhs.getTab() == tab
                    ? compareByLastUpdate(lhs, rhs)
                    : -1
                : rhs.getTab() == tab
                    ? 1
                    : 0;
    }
}
