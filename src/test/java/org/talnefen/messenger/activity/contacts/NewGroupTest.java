/*
 * Signs igor in to read his id, then mila, who adds igor as a contact through the API. From the
 * main screen, the drawer entry opens the contacts screen in its group form; igor is picked and a
 * name typed. Saving must show the save button rather than the send button, finish the screen with
 * result code 118 and return the new group's id, which the local database then names "Team" with
 * igor among its members.
 */
package org.talnefen.messenger.activity.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.start.StartTestBase;

import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;

/** From the start: the drawer's new-group entry, a name typed, a contact picked, the group made on the server. */
public class NewGroupTest extends StartTestBase {
    @Test
    public void aGroupWithANameAndAContactIsCreated() throws Exception {
        signIn("igor@example.org", "secret-igor");
        // Read before mila signs in, so it still holds igor's id.
        long igor = settings().getUserId();
        signIn("mila@example.org", "secret-mila");
        BlockingQueue<Object> added = new LinkedBlockingQueue<>();
        KoinJavaComponent.get(ChainApi.class).addContact(igor, (JsonFunction) added::add, (JsonCallback) added::add);
        // Either callback ends the wait; after 15 seconds poll yields null and the assertion
        // fails.
        assertNotNull(added.poll(15, TimeUnit.SECONDS));
        NavigationView main = mainScreen();

        main.findViewById(R.id.menu_item_invite).performClick();
        ContactsView newGroup = (ContactsView) followStarted();
        RecyclerView list = newGroup.findViewById(R.id.contacts_rv);
        waitUntil("igor offered", () -> row(list, "igor") != null);
        row(list, "igor").performClick();
        ((TextView) newGroup.findViewById(R.id.newGroupTitle)).setText("Team");
        // idle lets the form react to the pick and the typed name before the buttons are checked.
        idle();
        assertEquals(View.VISIBLE, newGroup.findViewById(R.id.save).getVisibility());
        assertFalse("the new ticket's send button over \"save\"", newGroup.findViewById(R.id.sendButton).isShown());
        newGroup.findViewById(R.id.save).performClick();

        waitUntil("the group made", newGroup::isFinishing);
        assertEquals(118, shadowOf(newGroup).getResultCode());
        // With no such extra the id falls back to 0, and the lookups below would then read group
        // 0.
        long group = shadowOf(newGroup).getResultIntent().getLongExtra("ACTIVITY_RESULT_CREATE_GROUP_ID", 0);
        DatabaseService db = KoinJavaComponent.get(DatabaseService.class);
        assertEquals("Team", db.findGroupById(group).getName());
        // Members are matched by id, so the check does not depend on how igor's name is shown.
        assertTrue(db.findGroupMembersByGroupId(group).stream().anyMatch(c -> c.getId() == igor));
    }
}
