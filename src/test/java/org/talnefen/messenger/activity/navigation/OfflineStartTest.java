/*
 * Signs in, has a second user open a ticket, and waits until its message is in the local database.
 * It then stops the server, waits for the status text to show the lost connection, and restarts
 * the process. The ticket row and the chat opened from it must show the message while the server
 * is down. StartTestBase helpers drive each screen and wait on each condition.
 */
package org.talnefen.messenger.activity.navigation;

import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.start.StartTestBase;

/** What the start synced is stored locally, and a later start without the server shows it from there. */
public class OfflineStartTest extends StartTestBase {
    @Test
    public void aStartWithoutTheServerShowsTheStoredTicketAndMessage() throws Exception {
        signIn("offann@example.org", "secret-offann");
        long ticketId;
        NavigationView before;
        try (OtherUser bob = new OtherUser(server.port(), "offbob")) {
            // The returned id is what the database lookup below searches by.
            ticketId = bob.ticketTo(settings().getUserId(), "kept for later");
            before = mainScreen();
            DatabaseService database = KoinJavaComponent.get(DatabaseService.class);
            // Waits on the database rather than the screen, because the later start can only read
            // what was persisted here.
            waitUntil("the ticket stored", () -> database.findMessagesByTicketId(ticketId).stream().anyMatch(m -> "kept for later".equals(m.getMessage())));
        }

        // The server goes away (for good: this class runs in its own JVM); the app's process restarts.
        server.stop();
        // Reads the status view of the screen kept from before, so the restart happens only once
        // the app has noticed the server is gone.
        waitUntil("the lost connection told", () -> before.translate("connecting").contentEquals(((android.widget.TextView) before.findViewById(R.id.txvStatus)).getText()));
        restartProcess();

        NavigationView main = unlockedMainScreen();
        RecyclerView list = main.findViewById(R.id.rv_tickets);
        waitUntil("the stored ticket listed", () -> row(list, "kept for later") != null);
        // The click on the row's content layout opens the chat; idle runs the looper so the
        // started activity is recorded before followTo.
        row(list, "kept for later").findViewById(R.id.contentLayout).performClick();
        idle();
        ChatView chat = followTo(ChatView.class);
        assertNotNull(chat);
        waitUntil("the stored message shown", () -> showsText(chat.findViewById(R.id.recyclerMessages), "kept for later"));
    }
}
