package app.session.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * While a close, leave or delete of a ticket waits for the server (state 1), no other status change
 * of that ticket goes out; the answer leaves it 2 (done) or 3 (failed).
 */
public class TicketRequestStateTest {
    @Test
    public void aTicketIsBlockedOnlyWhileItsRequestIsOnItsWay() {
        TicketMembershipChecker checker = TicketMembershipChecker.INSTANCE;
        RequestStates.states.put(701L, 1);
        assertTrue(checker.isBlocked(701));

        RequestStates.INSTANCE.markCompleted(701);
        assertFalse(checker.isBlocked(701));
        assertEquals(Integer.valueOf(2), MessageStatusTracker.statusMap.get(701L));

        RequestStates.states.put(702L, 1);
        RequestStates.INSTANCE.markFailed(702);
        assertFalse(checker.isBlocked(702));
        assertEquals(Integer.valueOf(3), MessageStatusTracker.statusMap.get(702L));
        assertFalse(checker.isBlocked(703));
    }
}
