package app.group.create;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.chain.api.ChainApi;
import app.core.model.JsonFunction;
import app.settings.PreferencesStorage;
import app.settings2.AppSettings;
import app.testing.TestKoin;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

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
import org.talnefen.messenger.database.database.GroupMembership;

/** Creating a group: what is sent, and what the server's reply leaves in the local store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupCreatorImplTest {
    private DaoDatabaseService db;
    private String sentName;
    private long[] sentMembers;

    @Before
    public void start() {
        db = new DaoDatabaseService(RuntimeEnvironment.getApplication());
        PreferencesStorage settings = new PreferencesStorage();
        // The server side of group/create, as the stand-in server answers it: the group, its owner
        // (the signed-in user) and the invited members.
        ChainApi api = (ChainApi) Proxy.newProxyInstance(ChainApi.class.getClassLoader(), new Class<?>[] {ChainApi.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("createGroup")) {
                        sentName = (String) args[0];
                        sentMembers = (long[]) args[1];
                        ((JsonFunction) args[2]).onSuccess(new JSONObject()
                                .put("group_id", 7).put("name", sentName).put("owner_id", 42)
                                .put("display_chat", true).put("users", new org.json.JSONArray().put(5).put(6)));
                    }
                    return null;
                });
        TestKoin.start(RuntimeEnvironment.getApplication(),
                AppSettings.class, settings, DatabaseService.class, db, ChainApi.class, api);
        settings.setUserId(42);
    }

    @After
    public void stop() {
        TestKoin.stop();
        db.daoSession.getDatabase().close();
    }

    @Test
    public void theGroupItsOwnerAndItsMembersAreStoredFromTheReply() {
        long[] created = {-1};
        new GroupCreatorImpl(null).createGroup("  Team\nnorth  ", new long[] {5, 6},
                () -> Unit.INSTANCE, id -> {
                    created[0] = id;
                    return Unit.INSTANCE;
                });

        assertEquals("Team\nnorth", sentName);
        assertArrayEquals(new long[] {5, 6}, sentMembers);
        assertEquals(7, created[0]);

        Group group = db.findGroupById(7);
        assertEquals("Team north", group.getName());
        assertEquals(42, group.getUserId());
        assertTrue(group.isShowLiveChat());

        Map<Long, Integer> statusByMember = new HashMap<>();
        List<GroupMembership> memberships = db.findGroupMembershipsByGroupId(7);
        for (GroupMembership membership : memberships) {
            statusByMember.put(membership.getContactId(), membership.getStatus());
        }
        assertEquals(3, statusByMember.size());
        assertEquals(Integer.valueOf(1), statusByMember.get(42L));
        assertEquals(Integer.valueOf(3), statusByMember.get(5L));
        assertEquals(Integer.valueOf(3), statusByMember.get(6L));
    }
}
