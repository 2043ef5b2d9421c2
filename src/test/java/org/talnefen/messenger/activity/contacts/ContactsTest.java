/*
 * Signs ivan in only to read his user id, then signs mia in and adds ivan to her contacts through
 * the API. It then opens the drawer's contacts screen and follows ivan's row: online while a
 * second session of his is logged in, offline once it closes. Next it removes him through the
 * swipe button and its confirmation, finds him again by searching the server and adds him back.
 * Local group 0 memberships are what the checks read as her contact list.
 */
package org.talnefen.messenger.activity.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.shadows.ShadowDialog;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.start.StartTestBase;

import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;

/**
 * From the start: the drawer's contacts entry lists the own contacts kept on the server, each
 * shown online while it is connected; one is removed, then found on the server by name and added again.
 */
public class ContactsTest extends StartTestBase {
    @Test
    public void aContactIsRemovedThenFoundOnTheServerAndAdded() throws Exception {
        signIn("ivan@example.org", "secret-ivan");
        // Read before mia signs in, so it still holds ivan's id.
        long ivan = settings().getUserId();
        signIn("mia@example.org", "secret-mia");
        BlockingQueue<Object> added = new LinkedBlockingQueue<>();
        // Each callback puts its result in the queue, so poll returns once either the answer or
        // the error arrives, and gives null after 15 seconds, failing assertNotNull.
        KoinJavaComponent.get(ChainApi.class).addContact(ivan, (JsonFunction) added::add, (JsonCallback) added::add);
        assertNotNull(added.poll(15, TimeUnit.SECONDS));
        NavigationView main = mainScreen();

        main.findViewById(R.id.menu_item_contacts).performClick();
        ContactsView contacts = (ContactsView) followStarted();
        RecyclerView list = contacts.findViewById(R.id.contacts_rv);
        waitUntil("ivan listed as a contact", () -> row(list, "ivan") != null);
        // Ivan's second session stays open only inside this block; closing it is what the offline
        // wait below depends on.
        try (OtherUser ivanElsewhere = OtherUser.login(server.port(), "ivan@example.org", "secret-ivan")) {
            waitUntil("ivan shown online", () -> row(list, "ivan").findViewById(R.id.activity_idle).getVisibility() == View.VISIBLE);
        }
        waitUntil("ivan shown offline", () -> row(list, "ivan").findViewById(R.id.activity_idle).getVisibility() != View.VISIBLE);
        row(list, "ivan").findViewById(R.id.ltSwipeDelete).performClick();
        // idle lets the confirmation dialog appear before it is taken as the latest one.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DatabaseService db = KoinJavaComponent.get(DatabaseService.class);
        // Both the local memberships of group 0 and the visible row must be gone, since either
        // could lag behind the other.
        waitUntil("ivan removed", () -> db.findGroupMembershipsByGroupId(0).isEmpty() && row(list, "ivan") == null);

        assertEquals(contacts.localize("search"), ((TextView) contacts.findViewById(R.id.search_cleable_text)).getHint());
        ((TextView) contacts.findViewById(R.id.search_cleable_text)).setText("ivan");
        // Once removed he is no longer in the local list, so this row can only come from the
        // server search.
        waitUntil("ivan found on the server", () -> row(list, "ivan") != null);
        row(list, "ivan").findViewById(R.id.contact_add_text).performClick();
        // Exactly one membership means ivan is back and nothing was duplicated.
        waitUntil("ivan added", () -> db.findGroupMembershipsByGroupId(0).size() == 1);
    }
}
