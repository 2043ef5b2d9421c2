package app.group.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import app.chain.api.ChainApi;
import app.core.model.JsonFunction;
import app.json.mapping.ApiJsonParserImpl;
import app.json.mapping.JsonParser;
import app.settings.PreferencesStorage;
import app.settings2.AppSettings;
import app.testing.TestKoin;

import java.lang.reflect.Proxy;

import messenger.database.service.DaoDatabaseService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Group;

/** Leaving a group: the request names the group and the signed-in user; only "OK" removes it here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupSettingsPresenterTest {
    private DaoDatabaseService db;
    private long[] sent;
    private JSONObject reply;
    private Group removed;

    @Before
    public void start() {
        db = new DaoDatabaseService(RuntimeEnvironment.getApplication());
        PreferencesStorage settings = new PreferencesStorage();
        ChainApi api = (ChainApi) Proxy.newProxyInstance(ChainApi.class.getClassLoader(), new Class<?>[] {ChainApi.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("deleteGroupUser")) {
                        sent = new long[] {(Long) args[0], (Long) args[1]};
                        ((JsonFunction) args[2]).onSuccess(reply);
                    }
                    return null;
                });
        TestKoin.start(RuntimeEnvironment.getApplication(), AppSettings.class, settings,
                DatabaseService.class, db, ChainApi.class, api, JsonParser.class, new ApiJsonParserImpl());
        settings.setUserId(42);
        settings.setCurrentGroupId(7);
        db.insertOrReplaceGroups(new Group(7, "Team", 3, 0, false, 0));
    }

    @After
    public void stop() {
        TestKoin.stop();
        db.daoSession.getDatabase().close();
    }

    private GroupPresenterCallback callback() {
        return new GroupPresenterCallback() {
            @Override public void onGroupRemoved(Group group) { removed = group; }
            @Override public void onFailure() {}
        };
    }

    @Test
    public void leavingNamesTheGroupAndTheUserAndOnlyAnOkReplyRemovesTheGroup() throws Exception {
        GroupSettingsPresenter presenter = new GroupSettingsPresenter(null);

        reply = new JSONObject().put("result", "ERROR");
        presenter.leaveGroupModel(callback());
        assertEquals(7, sent[0]);
        assertEquals(42, sent[1]);
        assertNotNull(db.findGroupById(7));
        assertNull(removed);

        reply = new JSONObject().put("result", "OK");
        presenter.leaveGroupModel(callback());
        assertNull(db.findGroupById(7));
        assertSame(presenter.group, removed);
    }
}
