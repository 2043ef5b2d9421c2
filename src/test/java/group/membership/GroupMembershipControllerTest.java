/*
 * Checks that GroupMembershipController adds a contact to group 0 in the local database only when
 * the server accepts the addition, and that it removes the contact again. Each test runs on a real
 * DaoDatabaseService with ChainApi and ChainSession proxies, all registered in Koin together with
 * PreferencesStorage and ApiJsonParserImpl. The reply field decides what the server answers.
 */
package group.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.chain.api.ChainApi;
import app.chain.api.ChainSession;
import app.core.model.JsonFunction;
import app.json.mapping.ApiJsonParserImpl;
import app.json.mapping.JsonParser;
import app.settings.PreferencesStorage;
import app.settings2.AppSettings;
import app.testing.TestKoin;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import messenger.database.service.DaoDatabaseService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;

/** Own contacts: they are the members of group 0; adding and removing one changes that group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupMembershipControllerTest {
    private DaoDatabaseService db;
    private JSONObject reply;

    @Before
    public void start() {
        db = new DaoDatabaseService(RuntimeEnvironment.getApplication());
        PreferencesStorage settings = new PreferencesStorage();
        ChainApi api = (ChainApi) Proxy.newProxyInstance(ChainApi.class.getClassLoader(), new Class<?>[] {ChainApi.class},
                (proxy, method, args) -> {
                    // addContact and deleteContact are answered at once, on the caller's thread,
                    // by handing the current reply to the JsonFunction passed as their second
                    // argument; other calls do nothing.
                    if (method.getName().equals("addContact") || method.getName().equals("deleteContact")) {
                        ((JsonFunction) args[1]).onSuccess(reply);
                    }
                    return null;
                });
        ChainSession closed = (ChainSession) Proxy.newProxyInstance(ChainSession.class.getClassLoader(), new Class<?>[] {ChainSession.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        TestKoin.start(RuntimeEnvironment.getApplication(), AppSettings.class, settings, DatabaseService.class, db,
                ChainApi.class, api, ChainSession.class, closed, JsonParser.class, new ApiJsonParserImpl());
        settings.setUserId(42);
    }

    @After
    public void stop() {
        TestKoin.stop();
        // Each test opens its own DaoDatabaseService in start, so it is closed here.
        db.daoSession.getDatabase().close();
    }

    @Test
    public void addingAUserMakesThemAContactAndRemovingDropsThem() throws Exception {
        Contact found = new Contact(5, "ivan", "ivan@mail.test", null, false);
        db.insertOrReplaceContacts(found);
        GroupMembershipController contacts = new GroupMembershipController(null);

        // reply is read when addMember calls the api, so setting it first picks the answer: ERROR
        // leaves group 0 without members.
        reply = new JSONObject().put("result", "ERROR");
        contacts.addMember(found);
        assertTrue(db.findGroupMembershipsByGroupId(0).isEmpty());

        reply = new JSONObject().put("result", "OK");
        contacts.addMember(found);
        assertEquals(1, db.findGroupMembershipsByGroupId(0).size());
        // An accepted addition stores one membership whose contact id is the contact's own, 5.
        assertEquals(5, db.findGroupMembershipsByGroupId(0).get(0).getContactId());

        // reply is still OK, so the deletion is accepted and the membership is removed.
        contacts.removeMember(found);
        assertTrue(db.findGroupMembershipsByGroupId(0).isEmpty());
    }

    @Test
    public void aRefusedAdditionEndsTheWait() throws Exception {
        List<String> shown = new ArrayList<>();
        // The screen proxy records, in order, the name of each method called on it.
        GroupHost screen = (GroupHost) Proxy.newProxyInstance(GroupHost.class.getClassLoader(), new Class<?>[] {GroupHost.class},
                (proxy, method, args) -> {
                    shown.add(method.getName());
                    return null;
                });
        reply = new JSONObject().put("result", "ERROR");
        new GroupMembershipController(screen).addMember(new Contact(5, "ivan", "ivan@mail.test", null, false));

        // However the refusal is shown, hideLoading is the last call, so the waiting indicator is
        // not left on.
        assertEquals("hideLoading", shown.get(shown.size() - 1));
    }
}
