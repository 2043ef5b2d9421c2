/*
 * Exercises MessageCache through the MessageStore interface: when the token counts as due for
 * refresh, which of two saved sessions is kept and how the token setters overwrite it, and which
 * cached messages clearAll and archiveMessage drop. Each test builds its own cache, so no state
 * carries between them.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.database.database.Message;

import app.message.data.MessageStore;

/**
 * The in-memory session and message store (MessageStore): the token state the socket reads and
 * refreshes, and the decrypted messages it keeps for open tickets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCacheTest {
    private static final long MINUTE = 60_000L;

    @Test
    public void tokenIsDueForRefreshOnlyWhenItExpiresSoonAndNothingWasSentLately() {
        MessageStore store = new MessageCache();
        long now = System.currentTimeMillis();

        // Expiry five minutes ahead and the last request twenty minutes back meet both conditions,
        // so isSyncing is true; each of the next two steps breaks one condition.
        store.setAccessTokenExpiry(now + 5 * MINUTE);
        store.setLastSync(now - 20 * MINUTE);
        assertTrue(store.isSyncing());

        // A request in the last ten minutes postpones the refresh.
        store.setLastSync(now);
        assertFalse(store.isSyncing());

        store.setLastSync(now - 20 * MINUTE);
        store.setAccessTokenExpiry(now + 60 * MINUTE);
        assertFalse(store.isSyncing());
    }

    @Test
    public void theFirstSessionIsKeptAndRefreshedTokensReplaceItsTokens() {
        MessageStore store = new MessageCache();
        // The second saveSession does not displace the first: the token and user id read back are
        // still those of the first call.
        store.saveSession(false, "access1", "refresh1", 100L, "a@example.org", 7L, "ann", "Ann", "A");
        store.saveSession(false, "access2", "refresh2", 200L, "b@example.org", 8L, "bob", "Bob", "B");
        assertEquals("access1", store.getToken());
        assertEquals(7L, store.getCurrentUserId());

        // The setters overwrite the kept tokens directly; the refresh token set here reads back
        // through getLastError.
        store.setAccessToken("access3");
        store.setRefreshToken("refresh3");
        assertEquals("access3", store.getToken());
        assertEquals("refresh3", store.getLastError());
    }

    @Test
    public void droppingAnnouncementsOrATicketLeavesTheOtherMessages() {
        MessageStore store = new MessageCache();
        // The first constructor argument is the id findMessage looks up, and the ninth (5 or 6) is
        // what archiveMessage matches; only the announcement gets a decryption status, so
        // clearAll's reset of it can be checked.
        Message announcement = new Message(1, "{}", Message.ANNOUNCEMENT, 1, 1, null, null, true, 5, 1, 2, "a");
        announcement.setDecryptionMessageStatus(2);
        Message inTicket5 = new Message(2, "hi", 0, 2, 2, null, null, true, 5, 1, 2, "b");
        Message inTicket6 = new Message(3, "yo", 0, 3, 3, null, null, true, 6, 1, 2, "c");
        store.insertMessage(announcement);
        store.insertMessage(inTicket5);
        store.insertMessage(inTicket6);

        // clearAll drops only the announcement and sets its decryption status back to 0; the
        // ticket messages stay.
        store.clearAll();
        assertNull(store.findMessage(1));
        assertEquals(0, announcement.getDecryptionMessageStatus());
        assertSame(inTicket5, store.findMessage(2));

        store.archiveMessage(5);
        assertNull(store.findMessage(2));
        assertSame(inTicket6, store.findMessage(3));
    }
}
