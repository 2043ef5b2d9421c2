package app.profile.edit;

import static app.testing.TestKoin.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.module.Module;
import org.talnefen.messenger.database.database.Contact;

import app.chain.api.ChainApi;
import app.di.SyncManagerDefinition;
import app.login.AccountTestBase;
import app.push.token.TokenSender;
import app.settings2.AppSettings;
import app.sync.Syncable;

/**
 * Job 52: logging out from the settings: the server forgets this device's push token, then the local
 * data and the session go, and the user id is kept as the last one.
 */
public class LogoutTest extends AccountTestBase {
    @Before
    public void addStore() {
        Module module = storeModule();
        single(module, Syncable.class, SyncManagerDefinition.INSTANCE);
        ContextFunctionsKt.loadKoinModules(module);
    }

    @Test
    public void thePushTokenIsClearedOnTheServerAndTheLocalDataGoes() throws Exception {
        JSONObject user = signUp("lou");
        AppSettings settings = get(AppSettings.class);
        settings.setLoggedIn(true);
        new TokenSender().registerToken("lou-device");
        await("the token registered", () -> "lou-device".equals(settings.getGsmToken()));
        database.insertOrReplaceContacts(new Contact(7L, "amy", "amy@example.org", "", false));
        Calls calls = new Calls();

        new ProfileSettingsPresenter(Calls.record(SettingsPresenter.class, calls)).clearSession();

        calls.next("showSaveButton");
        assertFalse(settings.isLoggedIn());
        assertEquals(user.getLong("user_id"), settings.getLoggedOutUserId());
        assertNull(database.findContactById(7L));
        Reply reply = new Reply();
        get(ChainApi.class).loadSettings(reply, reply);
        assertEquals("", reply.await().getString("fcm_token"));
    }
}
