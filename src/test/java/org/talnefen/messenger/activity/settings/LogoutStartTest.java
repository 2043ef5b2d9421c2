/*
 * Signs in, lets a second user send a ticket so there is stored data to lose, and registers a
 * token. It then logs out through the drawer, the settings and the logout row. The settings
 * screen's result is handed back to the main screen, and the welcome screen follows. The checks
 * cover the session flags, the local ticket and, after a fresh login, the token held on the
 * server.
 */
package org.talnefen.messenger.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;


import org.json.JSONObject;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.activity.signup.NewSignUpView;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.events.MyFirebaseMessagingService;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.start.StartTestBase;

/**
 * Logging out in the settings the drawer opens clears this device's FCM token on the
 * server, ends the session (the user id kept as the last one), drops the stored data and brings the
 * welcome screen back.
 */
public class LogoutStartTest extends StartTestBase {
    @Test
    public void loggingOutInSettingsClearsTheTokenTheSessionAndTheData() throws Exception {
        signIn("outann@example.org", "secret-outann");
        DatabaseService database = KoinJavaComponent.get(DatabaseService.class);
        long userId = settings().getUserId();
        try (OtherUser bob = new OtherUser(server.port(), "outbob")) {
            // The ticket gives the local database a row whose later disappearance shows that the
            // data was dropped.
            long ticketId = bob.ticketTo(settings().getUserId(), "before the logout");
            launch(null);
            NavigationView main = followTo(NavigationView.class);
            assertNotNull(main);
            // What FCM answers to the main screen's token fetch.
            MyFirebaseMessagingService.tokenSender.registerToken("device-token-52");
            waitUntil("the token registered", () -> "device-token-52".equals(settings().getGsmToken()));
            // Waiting for the ticket to arrive first makes the later null check mean deletion
            // rather than a sync that never happened.
            waitUntil("the ticket synced", () -> database.findTicketById(ticketId) != null);

            openDrawer(main);
            main.findViewById(R.id.menu_item_create).performClick();
            SettingsView screen = (SettingsView) followStarted();
            screen.findViewById(R.id.ll_logout).performClick();
            waitUntil("the settings closed", screen::isFinishing);
            waitUntil("the data dropped", () -> database.findTicketById(ticketId) == null);
            // The result the settings screen finished with is delivered to the main screen here;
            // the welcome screen is looked for only after that.
            returnResult(main, screen.getIntent(), shadowOf(screen).getResultCode(), null);

            NewSignUpView welcome = followTo(NewSignUpView.class);
            assertNotNull(welcome);
            assertEquals(4, welcome.getIntent().getIntExtra(NewSignUpView.EXTRA_MODE, -1));
            assertFalse(settings().isLoggedIn());
            assertEquals(userId, settings().getLoggedOutUserId());
            assertNull(database.findTicketById(ticketId));
        }
        // Logging in again after the logout reads the account's settings from the server, where
        // the cleared token reads as an empty string.
        try (OtherUser again = OtherUser.login(server.port(), "outann@example.org", "secret-outann")) {
            assertEquals("", again.call("api/v1/user/get_settings", new JSONObject()).getString("fcm_token"));
        }
    }
}
