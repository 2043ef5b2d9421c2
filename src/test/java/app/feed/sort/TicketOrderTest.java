package app.feed.sort;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import app.ticket.TicketSummary;

/**
 * The order the drawer's categories get their tickets in: the ticket map is sorted by the
 * tab's status groups before it is loaded, and the ticket loader sorts stopped tickets first.
 */
public class TicketOrderTest {
    private static TicketSummary ticket(String name, int status, int tab, long lastUpdate) {
        return new TicketSummary() {
            public long getLastUpdate() { return lastUpdate; }
            public int getStatus() { return status; }
            public int getTab() { return tab; }
            @Override public String toString() { return name; }
        };
    }

    private static final TicketSummary ACTIVE_OLD = ticket("active-old", 1, 0, 100);
    private static final TicketSummary ACTIVE_NEW = ticket("active-new", 2, 0, 900);
    private static final TicketSummary PENDING_IN = ticket("pending-in", 0, 0, 500);
    private static final TicketSummary PENDING_OUT = ticket("pending-out", 0, 1, 600);
    private static final TicketSummary DONE = ticket("done", 3, 0, 700);
    private static final TicketSummary FAILED = ticket("failed", 6, 0, 800);
    private static final TicketSummary STOPPED = ticket("stopped", 5, 0, 50);

    private static List<String> sorted(java.util.Comparator<TicketSummary> order) {
        List<TicketSummary> all = new ArrayList<>(Arrays.asList(FAILED, DONE, PENDING_OUT, STOPPED, ACTIVE_OLD, PENDING_IN, ACTIVE_NEW));
        all.sort(order);
        List<String> names = new ArrayList<>();
        for (TicketSummary t : all) names.add(t.toString());
        return names;
    }

    @Test
    public void incomingTabPutsActiveThenItsPendingThenDoneThenOutgoingPendingThenStopped() {
        assertEquals(Arrays.asList("active-new", "active-old", "pending-in", "done", "pending-out", "stopped", "failed"),
                sorted(new PrimaryTabComparator()));
    }

    @Test
    public void outgoingTabPutsItsPendingFirst() {
        assertEquals(Arrays.asList("pending-out", "active-new", "active-old", "pending-in", "done", "stopped", "failed"),
                sorted(new TabItemComparator(1)));
    }

    /** A ticket in no status group (-2, a new ticket not yet delivered) compares by last update, whichever side it is on. */
    @Test
    public void aTicketInNoGroupComparesAlikeFromEitherSide() {
        TicketSummary sending = ticket("sending", -2, 0, 650);
        for (int tab = 0; tab <= 1; tab++) {
            TabItemComparator order = new TabItemComparator(tab);
            for (TicketSummary other : Arrays.asList(FAILED, DONE, PENDING_OUT, STOPPED, ACTIVE_OLD, PENDING_IN, ACTIVE_NEW)) {
                assertEquals(other + " on tab " + tab, -Integer.signum(order.compare(other, sending)), Integer.signum(order.compare(sending, other)));
            }
        }
    }

    @Test
    public void stoppedTicketsComeFirstWithFailedOnesLastAmongThemThenNewestFirst() {
        assertEquals(Arrays.asList("stopped", "failed", "active-new", "done", "pending-out", "pending-in", "active-old"),
                sorted(new StatusComparator()));
    }
}
