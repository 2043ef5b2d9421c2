package app.sync;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.koin.core.context.ContextFunctionsKt;

import app.login.AccountTestBase;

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
}
