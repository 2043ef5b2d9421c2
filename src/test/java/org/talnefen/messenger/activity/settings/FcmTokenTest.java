/*
 * Signs an account in, starts the app until the main screen shows, and hands a token to the
 * messaging service's token sender as if it had arrived. It then checks the token twice: in this
 * device's settings and through a second login's get_settings call.
 */
package org.talnefen.messenger.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.Test;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.events.MyFirebaseMessagingService;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.start.StartTestBase;

/** The FCM token the main screen fetches is registered on the server. */
public class FcmTokenTest extends StartTestBase {
    @Test
    public void theFetchedTokenIsRegisteredOnTheServer() throws Exception {
        signIn("tokann@example.org", "secret-tokann");
        launch(null);
        assertNotNull(followTo(NavigationView.class));

        // What FCM answers to the main screen's token fetch.
        MyFirebaseMessagingService.tokenSender.registerToken("device-token-37");
        // Waiting on the local settings first means the server is queried only once the app has
        // recorded the token.
        waitUntil("the server's confirmation", () -> "device-token-37".equals(settings().getGsmToken()));

        try (OtherUser device = OtherUser.login(server.port(), "tokann@example.org", "secret-tokann")) {
            assertEquals("device-token-37", device.call("api/v1/user/get_settings", new JSONObject()).getString("fcm_token"));
        }
    }
}
