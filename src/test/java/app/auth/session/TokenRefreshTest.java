package app.auth.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.chain.api.ChainApi;
import app.chain.api.ChainSession;
import app.message.data.MessageStore;
import app.network.socket.SessionTestBase;
import b.app.main.events.placeholder.RefreshTokenRejectedEvent;
import b.app.main.events.placeholder.TokenRefreshStartedEvent;
import connection.ConnectionHelper;

/**
 * A call refused for its access token (3005/3007) gets the token refreshed once and then goes
 * through; a refused refresh ends the session without leaving the task queue stuck.
 */
public class TokenRefreshTest extends SessionTestBase {
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void on(TokenRefreshStartedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(RefreshTokenRejectedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(ConnectionHelper queueReset) {
        events.add(queueReset);
    }

    @Before
    public void listen() throws Exception {
        EventBus.getDefault().register(this);
        get(ChainSession.class).connect();
        await("connected", () -> get(ChainSession.class).isOpen());
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aCallRefusedForItsTokenGoesThroughAfterOneRefresh() throws Exception {
        signUp("refresh");
        MessageStore store = get(MessageStore.class);
        store.setAccessToken("expired");

        Reply profile = new Reply();
        get(ChainApi.class).loadProfile(profile, profile);
        JSONObject answer = profile.await();
        while (answer.has("error")) {
            answer = profile.await();
        }

        assertEquals("refresh@example.org", answer.getString("email"));
        assertEquals(1, events.size());
        assertNotEquals("expired", store.getToken());
    }

    @Test
    public void aRefusedRefreshEndsTheSessionAndTheQueueRunsOn() throws Exception {
        signUp("refused");
        MessageStore store = get(MessageStore.class);
        store.setAccessToken("expired");
        store.setRefreshToken("revoked");

        Reply profile = new Reply();
        get(ChainApi.class).loadProfile(profile, profile);
        await("the refresh refused and the queue reset", () -> events.size() == 3);
        assertEquals(TokenRefreshStartedEvent.class, events.get(0).getClass());
        assertEquals(RefreshTokenRejectedEvent.class, events.get(1).getClass());
        assertEquals(ConnectionHelper.class, events.get(2).getClass());

        Reply login = new Reply();
        get(ChainApi.class).login("refused@example.org", "secret-refused", login, login);
        assertFalse(login.await().has("error"));
        assertEquals(3, events.size());
    }
}
