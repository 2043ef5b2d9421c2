package app.push.token;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.chain.api.ChainSession;
import app.network.socket.SessionTestBase;
import app.settings2.AppSettings;

/**
 * Job 37: a new FCM token is kept and sent to the server ({platform_id: 3, fcm_token}); the token the
 * server confirms becomes the registered one.
 */
public class TokenSenderTest extends SessionTestBase {
    @Test
    public void aNewTokenIsSentAndTheConfirmedOneRegistered() throws Exception {
        get(ChainSession.class).start();
        await("connected", () -> get(ChainSession.class).isOpen());
        signUp("push");
        AppSettings settings = get(AppSettings.class);

        new TokenSender().registerToken("device-token-1");

        assertEquals("device-token-1", settings.getCachedGsmToken());
        await("the server's confirmation", () -> "device-token-1".equals(settings.getGsmToken()));
    }
}
