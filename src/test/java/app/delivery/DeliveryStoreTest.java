/*
 * Exercises MessageCache directly. One test goes through the MessageStore interface for the
 * pending and delivered states of each ticket. The other reads the messagesByTicket map to check
 * replacement and removal by message id.
 */
package app.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.database.database.Message;

/**
 * The per-ticket store of outgoing messages the sender and the ticket list read: a message
 * sent again keeps its place, it is pending (1) until its delivery is checked (2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeliveryStoreTest {
    /**
     * Negative ids stand for messages not yet on the server; the times are fixed, and the sync id
     * follows from the id.
     */
    private static Message outgoing(long id, long ticketId, String text) {
        return new Message(id, text, 0, 10, 10, null, null, true, ticketId, 1, 1, "sync" + id);
    }

    @Test
    public void aMessageIsPendingUntilItsDeliveryIsChecked() {
        // Typed as the interface, so only MessageStore methods are used here.
        MessageStore store = new MessageCache();
        store.addMessage(outgoing(-5, 7, "hi"));
        assertTrue(store.hasPendingMessages(7));
        assertFalse(store.hasDeliveredMessages(7));

        // Delivery is marked by ticket and message id, which moves message -5 from pending to
        // delivered.
        store.markDelivered(7, -5);
        assertFalse(store.hasPendingMessages(7));
        assertTrue(store.hasDeliveredMessages(7));
        // Another ticket has no pending messages.
        assertFalse(store.hasPendingMessages(8));
    }

    @Test
    public void theSameMessageAddedAgainReplacesItsEntryAndRemovalDropsIt() {
        MessageCache store = new MessageCache();
        store.addMessage(outgoing(-5, 7, "first"));
        store.addMessage(outgoing(-6, 7, "second"));
        // The same id, -5, replaces its entry at index 0, so the list stays at 2 entries.
        store.addMessage(outgoing(-5, 7, "first, edited"));
        assertEquals(2, store.messagesByTicket.get(7L).size());
        assertEquals("first, edited", store.messagesByTicket.get(7L).get(0).getMessage());

        // Removal by ticket and id leaves only -6.
        store.removeMessage(7, -5);
        assertEquals(1, store.messagesByTicket.get(7L).size());
        assertEquals(-6, store.messagesByTicket.get(7L).get(0).getId());
    }
}
