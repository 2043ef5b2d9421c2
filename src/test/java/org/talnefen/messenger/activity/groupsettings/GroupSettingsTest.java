package org.talnefen.messenger.activity.groupsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.shadows.ShadowDialog;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.contacts.ContactsView;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.start.StartTestBase;

import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;

/**
 * Job 49 from the start: the owner picks the group in the main screen's drawer and opens its
 * settings (the toolbar's avatar), removes a member, appoints another admin and deletes the group.
 */
public class GroupSettingsTest extends StartTestBase {
    @Test
    public void theOwnerRemovesAMemberAppointsAnAdminAndDeletesTheGroup() throws Exception {
        signIn("ivo@example.org", "secret-ivo");
        long ivo = settings().getUserId();
        signIn("ola@example.org", "secret-ola");
        long ola = settings().getUserId();
        signIn("mira@example.org", "secret-mira");
        BlockingQueue<Object> made = new LinkedBlockingQueue<>();
        KoinJavaComponent.get(ChainApi.class).shareWith("Team", new long[] {ivo, ola}, (JsonFunction) made::add, (JsonCallback) made::add);
        long group = ((JSONObject) made.poll(15, TimeUnit.SECONDS)).getLong("group_id");
        NavigationView main = mainScreen();
        RecyclerView groups = main.findViewById(R.id.list_categories);
        DatabaseService db = KoinJavaComponent.get(DatabaseService.class);
        waitUntil("the group and its members here", () -> row(groups, "Team") != null && db.findGroupMembersByGroupId(group).size() == 3);
        row(groups, "Team").performClick();
        main.findViewById(R.id.avatar).performClick();
        GroupSettingsView screen = (GroupSettingsView) followStarted();
        RecyclerView members = screen.findViewById(R.id.os_mngis2_recycle_view);

        waitUntil("ola listed", () -> row(members, "ola") != null);
        row(members, "ola").findViewById(R.id.ltSwipeDelete).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        yes();
        waitUntil("ola removed", () -> row(members, "ola") == null && db.findGroupMembershipByUserIdAndGroupId(ola, group) == null);

        screen.findViewById(R.id.txt_set_admin).performClick();
        ContactsView admins = (ContactsView) followStarted();
        RecyclerView candidates = admins.findViewById(R.id.contacts_rv);
        waitUntil("ivo offered", () -> row(candidates, "ivo") != null);
        row(candidates, "ivo").performClick();
        admins.findViewById(R.id.save).performClick();
        waitUntil("ivo appointed", admins::isFinishing);
        assertEquals(2, db.findGroupMembershipByUserIdAndGroupId(ivo, group).getStatus());
        backFrom(admins);

        screen.findViewById(R.id.txt_delete_group).performClick();
        yes();
        waitUntil("the group deleted", screen::isFinishing);
        assertEquals(106, shadowOf(screen).getResultCode());
        assertNull(db.findGroupById(group));
    }

    private static void yes() {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
