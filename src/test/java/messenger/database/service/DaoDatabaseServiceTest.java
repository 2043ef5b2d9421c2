/*
 * Checks the local store's query methods against a real SQLite database under Robolectric, with a
 * new DaoDatabaseService opened on the test application before each test and its session's
 * database closed after it. Each test inserts rows built with the entity constructors, then checks
 * which rows each finder returns and in what order. The meta helper varies only a ticket's id,
 * group, status, last update and priority. The ids helper reduces a result to its ids, so one list
 * comparison checks both membership and order.
 */
package messenger.database.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.database.database.GroupMembership;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;

/** The queries the local store answers the screens with, on a real SQLite database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoDatabaseServiceTest {

    private DaoDatabaseService db;

    @Before
    public void open() {
        db = new DaoDatabaseService(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        // Closes the database held by the service's session once each test has run.
        db.daoSession.getDatabase().close();
    }

    /**
     * Only id, group id, last update, status and priority change between rows; every other
     * argument is the same in each call, so the orderings below rest on these five values alone.
     */
    private static Meta meta(long id, long groupId, int status, long lastUpdate, int priority) {
        return new Meta(id, 0, groupId, lastUpdate, status, 0, 0, 0, 0, false, false, 1, 1, 0, 0, 1, 0, -1, priority, -1, 0);
    }

    private static List<Long> ids(List<Meta> metas) {
        List<Long> ids = new ArrayList<>();
        for (Meta meta : metas) {
            ids.add(meta.getId());
        }
        return ids;
    }

    @Test
    public void ticketsOfAGroupArePagedByPriorityThenNewestAndDelayedOnesApart() {
        // Group 7 holds metas 1 to 6 and meta 7 is in group 8. The regular list comes back as 3
        // (priority 10), then 2 and 1 (both priority 30, last update 300 before 100); metas 4, 5,
        // 6 and 7 are left out of it. The delayed list holds 6 (update 500) before 5 (update 400),
        // both priority 60.
        db.insertOrReplaceMetas(
                meta(1, 7, 1, 100, 30), meta(2, 7, 1, 300, 30), meta(3, 7, -2, 50, 10),
                meta(4, 7, -1, 900, 0), meta(5, 7, 5, 400, 60), meta(6, 7, 6, 500, 60),
                meta(7, 8, 1, 999, 0));

        assertEquals(Arrays.asList(3L, 2L, 1L), ids(db.findMetasByGroupId(7, 0, 10)));
        // The second and third arguments act as offset and limit: from 3, 2, 1, skipping one and
        // taking one leaves 2.
        assertEquals(Arrays.asList(2L), ids(db.findMetasByGroupId(7, 1, 1)));
        assertEquals(Arrays.asList(6L, 5L), ids(db.findDelayedMetasByGroupId(7, 0, 10)));
    }

    @Test
    public void messagesComeInTimeOrderAndTheUndeliveredAreFound() {
        // Ticket 3's messages 10 (time 200) and 11 (time 100) come back as 11 then 10. Message 10,
        // the only one with 0 in the eleventh argument, is not among the undelivered, which come
        // back as 12 then 11.
        db.insertOrReplaceMessages(
                new Message(10, "second", 0, 200, 200, null, null, true, 3, 1, 0, "s10"),
                new Message(11, "first", 0, 100, 100, null, null, true, 3, 1, 2, "s11"),
                new Message(12, "other ticket", 0, 50, 50, null, null, true, 4, 1, 1, "s12"));

        List<Message> ticket = db.findMessagesByTicketId(3);
        assertEquals(2, ticket.size());
        assertEquals("first", ticket.get(0).getMessage());
        assertEquals("second", ticket.get(1).getMessage());

        List<Message> undelivered = db.findMessagesUndelivered();
        assertEquals(2, undelivered.size());
        assertEquals(12L, undelivered.get(0).getId());
        assertEquals(11L, undelivered.get(1).getId());
    }

    @Test
    public void membershipsAreFoundByStatusAndRemovedOneByOne() {
        db.insertOrReplaceMemberships(new Membership(1, 3), new Membership(2, 3, 3), new Membership(3, 3, 4),
                new Membership(1, 4, 2));

        assertEquals(1, db.findActualMembershipsByTicketId(3).size());
        assertEquals(2, db.findMembershipsByStatuses(new int[]{4, 3}).size());
        // An empty status array gives an empty list, not a failed query.
        assertTrue(db.findMembershipsByStatuses(new int[0]).isEmpty());

        db.removeMembership(2, 3L);
        assertNull(db.findMembershipByUserIdTicketId(2, 3));
        // Four rows went in and one pair was removed, so the other three remain across tickets 3
        // and 4.
        assertEquals(3, db.findAllMembershipsByTicketId(3).size() + db.findAllMembershipsByTicketId(4).size());
    }

    @Test
    public void aGroupMemberIsStoredOnceAndKeepsItsTicketOrder() {
        db.insertOrReplaceGroupMembershipsForced(new GroupMembership(null, 5L, 21, 2, null, 0, 777, 1));
        // The same user and group as the forced insert. After it there is still one row for user
        // 21: it takes the new role but keeps the 777 the forced insert stored.
        db.insertOrReplaceGroupMemberships(new GroupMembership(null, 5L, 21, 2, "admin", 1.5, 0, 1),
                new GroupMembership(null, 5L, 22, 3, 2));

        List<GroupMembership> members = db.findGroupMembershipsByGroupId(5);
        assertEquals(2, members.size());
        GroupMembership admin = db.findGroupMembershipByUserIdAndGroupId(21, 5);
        assertEquals(777, admin.lastTicketCreationTimestamp);
        assertEquals("admin", admin.getRole());
        // Only user 21 carries the admin role, so the list holds that one id.
        assertEquals(Arrays.asList(21L), db.findAdminsIdByGroupId(5));
    }

    @Test
    public void aDraftIsFoundByItsTicketAndDroppingTheTablesEmptiesTheStore() {
        db.insertOrReplaceMessageDrafts(new MessageDraft(9, "half written", 100, "d9", 0));
        assertEquals("half written", db.findMessageDraftById(9).getMessage());

        // After the drop, the finders return null or empty results and the store still takes the
        // insert that follows.
        db.dropAllTables();
        assertNull(db.findMessageDraftById(9));
        assertTrue(db.getAllMetas().isEmpty());
        db.insertOrReplaceMetas(meta(1, 7, 1, 100, 30));
        assertEquals(1, db.getAllMetas().size());
    }
}
