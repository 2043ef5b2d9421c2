package org.talnefen.messenger.activity.settings;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.events.MyFirebaseMessagingService;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.start.StartTestBase;

/** Job 37: the FCM token the main screen fetches is registered on the server; logging out in the settings clears it there. */
public class FcmTokenTest extends StartTestBase {
    @Test
    public void theTokenIsRegisteredAndLoggingOutClearsIt() throws Exception {
        signIn("tokann@example.org", "secret-tokann");
        launch(null);
        NavigationView main = followTo(NavigationView.class);

        // What FCM answers to the main screen's token fetch.
        MyFirebaseMessagingService.tokenLogger.registerToken("device-token-37");
        waitUntil("the server's confirmation", () -> "device-token-37".equals(settings().getGsmToken()));

        main.findViewById(R.id.menu_item_create).performClick();
        SettingsView screen = followTo(SettingsView.class);
        screen.findViewById(R.id.ll_logout).performClick();
        waitUntil("logged out", screen::isFinishing);

        try (OtherUser again = OtherUser.login(server.port(), "tokann@example.org", "secret-tokann")) {
            assertEquals("", again.call("api/v1/user/get_settings", new JSONObject()).getString("fcm_token"));
        }
    }
}
