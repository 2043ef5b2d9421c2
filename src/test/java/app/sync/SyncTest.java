package app.sync;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.koin.core.context.ContextFunctionsKt;

import app.login.AccountTestBase;
import app.settings2.AppSettings;
import app.ticket.loader2.GroupMapCallback;
import app.ticket.loader2.JobRestarter;

/**
 * The periodic sync brings what the server holds (its map, then the groups and tickets) into
 * the local database.
 */
public class SyncTest extends AccountTestBase {
    private SyncManager sync;

    @Before
    public void addStore() {
        ContextFunctionsKt.loadKoinModules(storeModule());
    }

    @After
    public void stopSync() {
        if (sync != null) {
            sync.stop();
        }
    }

    @Test
    public void theServersGroupsAndTicketsComeIntoTheLocalStore() throws Exception {
        JSONObject user = signUp("syncer");
        JSONObject group = call(user, "api/v1/group/create", new JSONObject().put("name", "Team").put("users_id", new JSONArray()));
        JSONObject ticket = call(user, "api/v1/ticket/create", new JSONObject().put("group_id", group.getLong("group_id"))
                .put("message_text", "first").put("sync_string", "s1").put("users_id", new JSONArray()));
        long ticketId = ticket.getLong("ticket_id");

        sync = new SyncManager();
        sync.start();

        await("the ticket stored", () -> database.findTicketById(ticketId) != null);
        long groupId = group.getLong("group_id");
        assertEquals(groupId, database.findTicketById(ticketId).getGroupId());
        await("the group stored", () -> database.getAllGroups().stream().anyMatch(stored -> stored.getId() == groupId));
    }

    /** A map listing a group without a tickets array (none of them changed) still completes: the next map is asked from its time. */
    @Test
    public void aGroupListedWithoutTicketsStillCompletesTheMap() throws Exception {
        signUp("mapper");
        new GroupMapCallback(new JobRestarter(null), 1L).onSuccess(new JSONObject().put("last_update", 1234L)
                .put("map", new JSONArray().put(new JSONObject().put("gi", 0).put("lge", 1L).put("s", 1))));
        assertEquals(1234L, get(AppSettings.class).getTicketUpdateLastTime());
    }
}
