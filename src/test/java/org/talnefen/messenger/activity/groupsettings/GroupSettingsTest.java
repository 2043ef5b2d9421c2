/*
 * Runs three group settings flows against the test server. The signed-in user's group is chosen in
 * the main screen's drawer and its settings open from the toolbar's avatar; each step then waits
 * until the screen's list and the local database or the server agree. The helpers share this path:
 * pick chooses the group, settings opens the screen once a member's row shows, and yes confirms
 * the latest dialog. members and listed read the server's and the main screen's view of the group.
 * Because pick leaves the group chosen, settings and filterTitle can be called again without
 * picking.
 */
package org.talnefen.messenger.activity.groupsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.shadows.ShadowDialog;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.contacts.ContactsView;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.start.StartTestBase;

import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;

/**
 * From the start: the group picked in the main screen's drawer, its settings opened (the
 * toolbar's avatar). The owner removes a member, appoints another admin and deletes the group; an
 * admin adds a contact and leaves; a member's filter leaves the main screen with that member's tickets.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class GroupSettingsTest extends StartTestBase {
    @Test
    public void theOwnerRemovesAMemberAppointsAnAdminAndDeletesTheGroup() throws Exception {
        // Three sign-ins in a row; only the first two users' ids are kept, and the third, signed
        // in last, creates the group.
        signIn("ivo@example.org", "secret-ivo");
        long ivo = settings().getUserId();
        signIn("ola@example.org", "secret-ola");
        long ola = settings().getUserId();
        signIn("mira@example.org", "secret-mira");
        BlockingQueue<Object> made = new LinkedBlockingQueue<>();
        KoinJavaComponent.get(ChainApi.class).createGroup("Team", new long[] {ivo, ola}, (JsonFunction) made::add, (JsonCallback) made::add);
        // Waits at most 15 seconds; on a timeout poll gives null and the test stops at getLong.
        long group = ((JSONObject) made.poll(15, TimeUnit.SECONDS)).getLong("group_id");
        NavigationView main = mainScreen();
        RecyclerView groups = main.findViewById(R.id.list_categories);
        DatabaseService db = KoinJavaComponent.get(DatabaseService.class);
        // Three members: the creator plus the two users passed to createGroup.
        waitUntil("the group and its members here", () -> row(groups, "Team") != null && db.findGroupMembersByGroupId(group).size() == 3);
        row(groups, "Team").performClick();
        main.findViewById(R.id.avatar).performClick();
        GroupSettingsView screen = (GroupSettingsView) followStarted();
        RecyclerView members = screen.findViewById(R.id.os_mngis2_recycle_view);

        waitUntil("ola listed", () -> row(members, "ola") != null);
        // A single ACTION_DOWN at the view's origin starts the removal here; yes then accepts the
        // confirmation dialog that follows.
        row(members, "ola").findViewById(R.id.ltSwipeDelete).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        yes();
        // The row must leave the list and the local membership must be gone, so both the screen
        // and the database are checked.
        waitUntil("ola removed", () -> row(members, "ola") == null && db.findGroupMembershipByUserIdAndGroupId(ola, group) == null);

        screen.findViewById(R.id.txt_set_admin).performClick();
        ContactsView admins = (ContactsView) followStarted();
        RecyclerView candidates = admins.findViewById(R.id.contacts_rv);
        waitUntil("ivo offered", () -> row(candidates, "ivo") != null);
        row(candidates, "ivo").performClick();
        admins.findViewById(R.id.save).performClick();
        waitUntil("ivo appointed", admins::isFinishing);
        assertEquals("Wijzigingen opgeslagen", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // it said "save changes"
        // The appointed user's membership status in the local database must read 2, the same value
        // the second test waits for on its admin.
        assertEquals(2, db.findGroupMembershipByUserIdAndGroupId(ivo, group).getStatus());
        backFrom(admins);

        screen.findViewById(R.id.txt_delete_group).performClick();
        yes();
        waitUntil("the group deleted", screen::isFinishing);
        // The same result code, 106, ends both deleting and leaving the group.
        assertEquals(106, shadowOf(screen).getResultCode());
        assertNull(db.findGroupById(group));
    }

    @Test
    public void anAdminAddsAContactAndLeavesTheGroup() throws Exception {
        signIn("pia@example.org", "secret-pia");
        long pia = settings().getUserId();
        // Two further accounts exist for this test only and are closed when the try block ends.
        try (OtherUser rob = new OtherUser(server.port(), "rob"); OtherUser sam = new OtherUser(server.port(), "sam")) {
            BlockingQueue<Object> added = new LinkedBlockingQueue<>();
            KoinJavaComponent.get(ChainApi.class).addContact(sam.id, (JsonFunction) added::add, (JsonCallback) added::add);
            assertNotNull(added.poll(15, TimeUnit.SECONDS));
            // The other account owns the group, with the signed-in user as a member, and then
            // names that user admin, so the screen is seen by an admin who is not the owner.
            long group = rob.call("api/v1/group/create", new JSONObject().put("name", "Crew").put("users_id", new JSONArray().put(pia))).getLong("group_id");
            rob.call("api/v1/group/new_admin", new JSONObject().put("group_id", group).put("admin_user_id", pia));
            NavigationView main = mainScreen();
            pick(main, "Crew");
            DatabaseService db = KoinJavaComponent.get(DatabaseService.class);
            // The appointment reaches this device later than the group, so the wait needs both the
            // local membership and its status.
            waitUntil("an admin here", () -> db.findGroupMembershipByUserIdAndGroupId(pia, group) != null
                    && db.findGroupMembershipByUserIdAndGroupId(pia, group).getStatus() == 2);
            GroupSettingsView screen = settings(main, "rob");
            assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.txt_leave_group).getVisibility());

            screen.findViewById(R.id.txt_add_member).performClick();
            ContactsView add = (ContactsView) followStarted();
            RecyclerView contacts = add.findViewById(R.id.contacts_rv);
            waitUntil("sam offered", () -> row(contacts, "sam") != null);
            row(contacts, "sam").performClick();
            add.findViewById(R.id.save).performClick();
            waitUntil("sam added", add::isFinishing);
            // The server's member list is asked through the group's owner, not read from this
            // device.
            assertTrue(members(rob, group).contains(sam.id));
            backFrom(add);
            waitUntil("sam listed", () -> row(screen.findViewById(R.id.os_mngis2_recycle_view), "sam") != null);

            screen.findViewById(R.id.txt_leave_group).performClick();
            yes();
            waitUntil("the group left", screen::isFinishing);
            assertEquals(106, shadowOf(screen).getResultCode());
            assertFalse(members(rob, group).contains(pia));
        }
    }

    /**
     * Runs on a fixed w411dp, h891dp, xxhdpi screen, so the title's widths and line breaks checked
     * below are the same on each run.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aMembersFilterLeavesTheMainScreenWithTheirTickets() throws Exception {
        signIn("uma@example.org", "secret-uma");
        long uma = settings().getUserId();
        // Fifty characters long, the longest name used here.
        String fifty = "e30maximiliaan_van_den_bergh_tot_oud_wassenaar_ned";
        try (OtherUser vic = new OtherUser(server.port(), "vic"); OtherUser wes = new OtherUser(server.port(), "wes");
             OtherUser ben = new OtherUser(server.port(), "e30benjamin_devries"); OtherUser max = new OtherUser(server.port(), fifty)) {
            // The signed-in user and three other accounts are members of the group its owner
            // makes; two tickets from different senders give the filter something to tell apart.
            long group = vic.call("api/v1/group/create", new JSONObject().put("name", "Frontdesk")
                    .put("users_id", new JSONArray().put(uma).put(wes.id).put(ben.id).put(max.id))).getLong("group_id");
            long fromVic = ticket(vic, group, uma, "from vic");
            long fromWes = ticket(wes, group, uma, "from wes");
            NavigationView main = mainScreen();
            pick(main, "Frontdesk");
            main.findViewById(R.id.menu_category_item_profile).performClick();
            waitUntil("both tickets", () -> listed(main).equals(Set.of(fromVic, fromWes)));
            GroupSettingsView screen = settings(main, "vic");
            // The member's name reads: its line is as tall as its text (the row's empty name lines squeezed it to a few pixels).
            android.widget.TextView name = row(screen.findViewById(R.id.os_mngis2_recycle_view), "vic").findViewById(R.id.txtContactNamePendSingle);
            assertTrue(name.getHeight() >= name.getLineHeight());

            android.view.View filter = row(screen.findViewById(R.id.os_mngis2_recycle_view), "vic").findViewById(R.id.filterButton);
            assertEquals(android.view.View.VISIBLE, filter.getVisibility());
            filter.performClick();
            assertTrue(screen.isFinishing());
            // Hands the finished settings screen's own intent, result code and result intent to
            // the main screen, which then filters its tickets.
            returnResult(main, screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            waitUntil("vic's ticket only", () -> listed(main).equals(Set.of(fromVic)));
            // The bar's title tells the filter (its label stood below the bar's other, hidden labels, 0 px tall).
            android.widget.TextView title = main.findViewById(R.id.text_second_tab_search);
            waitUntil("the filter's title shown", () -> title.getText().toString().contains("vic") && title.getHeight() > 0);
            // Whole, with the member's name, on the start's screen (its one line, in the bar's narrow place between the buttons, was cut to "Frontdesk -…").
            android.text.Layout lines = title.getLayout();
            // The last line must have no ellipsis and end within the view's height, so the whole
            // text is visible.
            assertEquals(0, lines.getEllipsisCount(lines.getLineCount() - 1));
            assertTrue(lines.getLineBottom(lines.getLineCount() - 1) <= title.getHeight());
            // A longer name (nicknames take 5 to 50 characters) reads whole on its line, where it was broken and its end cut without a mark; one longer than the bar holds ends in an ellipsis.
            lines = filterTitle(main, "e30benjamin_devries");
            assertEquals("e30benjamin_devries", title.getText().subSequence(lines.getLineStart(1), lines.getLineEnd(1)).toString());
            assertEquals(0, lines.getEllipsisCount(1));
            lines = filterTitle(main, fifty);
            // The 50-character name still gets two lines, and the second of them is ellipsized.
            assertTrue(lines.getLineCount() == 2 && lines.getEllipsisCount(1) > 0);
        }
    }

    /** The bar's title's lines once the member's filter, chosen in the picked group's settings, shows. */
    private static android.text.Layout filterTitle(NavigationView main, String member) throws Exception {
        // The group chosen earlier is still chosen, so the toolbar's avatar opens its settings
        // again without pick.
        GroupSettingsView screen = settings(main, member);
        row(screen.findViewById(R.id.os_mngis2_recycle_view), member).findViewById(R.id.filterButton).performClick();
        returnResult(main, screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        android.widget.TextView title = main.findViewById(R.id.text_second_tab_search);
        // Waits for a layout as well as the name, since getLayout is null until the view has been
        // laid out.
        waitUntil(member + "'s filter's title shown", () -> title.getText().toString().contains(member) && title.getLayout() != null);
        return title.getLayout();
    }

    /** The group picked in the main screen's drawer. */
    private static void pick(NavigationView main, String group) throws Exception {
        RecyclerView groups = main.findViewById(R.id.list_categories);
        waitUntil("the group here", () -> row(groups, group) != null);
        row(groups, group).performClick();
    }

    /** The picked group's settings, opened from the main screen's toolbar, once the member is listed there. */
    private static GroupSettingsView settings(NavigationView main, String member) throws Exception {
        main.findViewById(R.id.avatar).performClick();
        GroupSettingsView screen = (GroupSettingsView) followStarted();
        waitUntil(member + " listed", () -> row(screen.findViewById(R.id.os_mngis2_recycle_view), member) != null);
        return screen;
    }

    /** The group's members as the server holds them (asked by a member). */
    private static Set<Long> members(OtherUser member, long group) throws Exception {
        // Asks for a single group by id and reads the first group of the answer, so the asked
        // group must come first.
        JSONArray users = member.call("api/v1/group/get", new JSONObject().put("groups_id", new JSONArray().put(group)))
                .getJSONArray("groups").getJSONObject(0).getJSONArray("users");
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < users.length(); i++) {
            ids.add(users.getJSONObject(i).getLong("user_id"));
        }
        return ids;
    }

    /** The other user's new ticket in the group with the signed-in user; its id. */
    private static long ticket(OtherUser from, long group, long to, String text) throws Exception {
        return from.call("api/v1/ticket/create", new JSONObject().put("group_id", group).put("message_text", text)
                .put("sync_string", text).put("users_id", new JSONArray().put(to))).getLong("ticket_id");
    }

    /** The ids of the tickets the main screen lists. */
    private static Set<Long> listed(NavigationView main) {
        RecyclerView list = main.findViewById(R.id.rv_tickets);
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows with a contentLayout are counted as ticket rows, and only attached rows
            // are seen. getChildItemId gives the adapter's item id (NO_ID unless the adapter has
            // stable ids), so matching ticket ids needs those ids to be ticket ids.
            if (list.getChildAt(i).findViewById(R.id.contentLayout) != null) {
                ids.add(list.getChildItemId(list.getChildAt(i)));
            }
        }
        return ids;
    }

    private static void yes() {
        // Idles first so that a dialog opened by the last click is showing before it is looked up;
        // its positive button confirms it.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
