package org.talnefen.messenger.activity.navigation;

import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.talnefen.messenger.R;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.start.StartTestBase;

/** A sign-in outlives the process; the next start, unlocked with the PIN, syncs with the server on that session. */
public class SessionRestartTest extends StartTestBase {
    @Test
    public void aRestartKeepsTheSessionAndSyncsWhatCameMeanwhile() throws Exception {
        signIn("resann@example.org", "secret-resann");
        assertNotNull(mainScreen());

        // The process restarts; the server stays.
        restartProcess();
        try (OtherUser bob = new OtherUser(server.port(), "resbob")) {
            bob.ticketTo(settings().getUserId(), "sent while closed");
        }

        NavigationView main = unlockedMainScreen();
        RecyclerView list = main.findViewById(R.id.rv_tickets);
        waitUntil("the new ticket listed", () -> row(list, "sent while closed") != null);
    }
}
