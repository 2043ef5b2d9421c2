/*
 * Drives three ticket actions through the sender's steps against the server, each on a ticket made
 * by TicketTestBase.ticket, and checks the local copy only after the success callback fires. Each
 * test hands over a success callback that counts down a latch and waits up to 15 seconds for it,
 * so the assertions run only after the server's answer has been applied.
 */
package app.session.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import app.messaging.sender.DeadlineScheduler;
import kotlin.Unit;
import org.talnefen.messenger.database.database.Ticket;

/**
 * The ticket settings screen's actions as the sender's steps carry them out against the server: the
 * owner closes a ticket, a member defers one by days or sets its deadline. The
 * ticket here changes only once the server has taken the change.
 */
public class TicketStateTest extends TicketTestBase {
    @Test
    public void theOwnerClosesATicket() throws Exception {
        long ticketId = ticket("closer");
        CountDownLatch closed = new CountDownLatch(1);
        new TicketStartTask(ticketId, () -> {
            closed.countDown();
            return Unit.INSTANCE;
        }, code -> Unit.INSTANCE).invoke();

        // Reaching here means the close succeeded: the ticket is gone from the local store and its
        // request status is 2, the value RequestStates.markCompleted leaves.
        assertTrue(closed.await(15, TimeUnit.SECONDS));
        assertNull(database.findTicketById(ticketId));
        assertEquals(Integer.valueOf(2), MessageStatusTracker.statusMap.get(ticketId));
    }

    @Test
    public void aTicketIsDeferredByTwoDays() throws Exception {
        long ticketId = ticket("deferrer");
        CountDownLatch deferred = new CountDownLatch(1);
        // Read before scheduling so the stored delay can be bounded on both sides: it must lie two
        // days after some moment between this read and the check below.
        long before = System.currentTimeMillis();
        TicketScheduler.INSTANCE.schedule(ticketId, 2, () -> {
            deferred.countDown();
            return Unit.INSTANCE;
        }, code -> Unit.INSTANCE);

        assertTrue(deferred.await(15, TimeUnit.SECONDS));
        Ticket stored = database.findTicketById(ticketId);
        assertEquals(5, stored.getStatus());
        assertTrue(stored.getDelay() >= before + 2 * 86_400_000L && stored.getDelay() <= System.currentTimeMillis() + 2 * 86_400_000L);
    }

    @Test
    public void aDeadlineIsSetOnATicket() throws Exception {
        long ticketId = ticket("alarmer");
        long deadline = DeadlineCalculator.INSTANCE.nextDeadline().getTime();
        CountDownLatch set = new CountDownLatch(1);
        get(DeadlineScheduler.class).schedule(ticketId, deadline, (message, alarmDate) -> {
            set.countDown();
            return Unit.INSTANCE;
        }, null);

        assertTrue(set.await(15, TimeUnit.SECONDS));
        assertEquals(deadline, database.findTicketById(ticketId).getAlarmDate());
    }
}
