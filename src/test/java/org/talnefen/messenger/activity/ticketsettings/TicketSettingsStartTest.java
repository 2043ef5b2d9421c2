/*
 * Drives the ticket settings screen from a real start against the test server: each test signs an
 * account in, creates a ticket through ChainApi or another OtherUser, opens its chat from the main
 * screen and follows the settings screen that the chat menu starts. Results are checked twice: on
 * the server through seenBy, which reads the ticket back with the other member's account, and on
 * screen through the settings views. Server round trips are asynchronous, so every check polls
 * with waitUntil. Pickers and dialogs are driven by taking the newest window from windows() and
 * clicking the button lastButton finds in it. settingsOf needs the chat from openChat first, and
 * seenBy only yields fields once the ticket reaches the member.
 */
package org.talnefen.messenger.activity.ticketsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.activity.contacts.ContactsView;
import org.talnefen.messenger.start.ChatStartTestBase;
import org.talnefen.messenger.start.OtherUser;

import app.chain.api.ChainApi;
import app.crypto.CryptoService;
import app.crypto.pgp.PgpKeyPair;

/**
 * From the start: the ticket settings that the chat's menu opens, for a ticket the
 * account made with another member (whose device reads the ticket back from the server).
 */
public class TicketSettingsStartTest extends ChatStartTestBase {
    /** The owner marks the ticket complete and confirms; the server has it done and the main screen comes back. */
    @Test
    public void theOwnerCompletesATicket() throws Exception {
        // A second account on the same server; its id is put in the ticket, so seenBy can read the
        // ticket back as a member.
        OtherUser member = new OtherUser(server.port(), "tsworker");
        TicketSettingsView settings = settingsOf(chatWith("tsfinisher", member));

        // Finish only opens a confirmation dialog; the ticket is completed by that dialog's
        // positive button.
        settings.findViewById(R.id.buttonFinish).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The settings screen keeps the id of the ticket it shows in a companion field, so
        // chatWith needs to return only the chat.
        long ticketId = TicketSettingsView.Companion.getCurrentTicketId();
        // The test waits for status 3, which it treats as completed; before the ticket reaches the
        // member, seenBy returns an empty object, optInt gives 0, and polling goes on.
        waitUntil("completed on the server", () -> seenBy(member, ticketId).optInt("status") == 3);
        waitUntil("the settings closed", settings::isFinishing);
    }

    /** A member of a ticket of two is not offered to leave it (a ticket keeps two members). */
    @Test
    public void aMemberOfATicketOfTwoIsNotOfferedToLeave() throws Exception {
        OtherUser owner = new OtherUser(server.port(), "tsowner");
        signIn("tsmember@example.org", "secret-tsmember");
        // Here the other account creates the ticket and lists the signed-in user as its one
        // member, so the settings screen opens for a non-owner.
        long ticketId = owner.call("api/v1/ticket/create", new JSONObject().put("group_id", 0).put("users_id", new JSONArray().put(settings().getUserId()))
                .put("message_text", "for you").put("sync_string", "tsowner-s1")).getLong("ticket_id");
        TicketSettingsView settings = settingsOf(openChat(ticketId));

        assertFalse(settings.findViewById(R.id.buttonMainText).isShown());
    }

    /**
     * A deadline picked in the settings' picker and removed again; then the ticket deferred until the next
     * message (resume is offered), which the member's message ends; then a deadline picked in the chat's composer.
     */
    @Test
    public void aTicketGetsADeadlineAndWaitsForTheNextMessage() throws Exception {
        OtherUser member = new OtherUser(server.port(), "tswaiter");
        ChatView chat = chatWith("tsplanner", member);
        TicketSettingsView settings = settingsOf(chat);
        long ticketId = TicketSettingsView.Companion.getCurrentTicketId();
        // Taken before the picker runs, so any alarm_date above it can only come from this test's
        // pick.
        long before = System.currentTimeMillis();

        // This view opens the deadline picker; idle() lets its window attach before the newest
        // window is searched.
        settings.findViewById(R.id.hideIndicators).performClick();
        idle();
        // The last window added is taken as the picker, and its last button as the confirm button.
        lastButton(windows().get(windows().size() - 1)).performClick();
        waitUntil("the deadline on the server", () -> seenBy(member, ticketId).optLong("alarm_date") > before);
        waitUntil("the deadline shown", () -> settings.findViewById(R.id.deadline).getVisibility() == View.VISIBLE);
        // If the unit text were missing from the string, "null" would appear in the time left.
        assertFalse("the time left shows its unit", ((TextView) settings.findViewById(R.id.deadline)).getText().toString().contains("null"));
        settings.findViewById(R.id.hideIndicators).performClick();
        idle();
        Button ok = lastButton(windows().get(windows().size() - 1));
        ((ViewGroup) ok.getParent()).getChildAt(0).performClick(); // "remove deadline", beside OK
        // optLong also returns 0 when the field is absent, so either form of "no deadline" ends
        // the wait.
        waitUntil("the deadline removed on the server", () -> seenBy(member, ticketId).optLong("alarm_date") == 0);
        waitUntil("the deadline hidden", () -> settings.findViewById(R.id.deadline).getVisibility() != View.VISIBLE);

        // This view opens a deferral confirmation; its positive button defers the ticket.
        settings.findViewById(R.id.pagerImage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits for status 6, which it treats as waiting for the next message; resume is
        // offered only while pagerWrap shows.
        waitUntil("deferred on the server", () -> seenBy(member, ticketId).optInt("status") == 6);
        waitUntil("resume offered", () -> settings.findViewById(R.id.pagerWrap).getVisibility() == View.VISIBLE);
        // The reply comes from the member's account, not the signed-in one, so it counts as the
        // next message that ends the deferral.
        member.call("api/v1/message/create", new JSONObject().put("ticket_id", ticketId).put("sync_string", "tswaiter-1")
                .put("message_text", "here I am"));
        waitUntil("back with the member's message", () -> settings.findViewById(R.id.pagerWrap).getVisibility() == View.GONE);

        // A deadline picked in the chat's composer and sent; its chip then leaves the composer.
        settings.onBackPressed();
        // The settings screen is left with back, so the chat's composer can be used next.
        backFrom(settings);
        chat.findViewById(R.id.attach_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.attach_deadline).performClick();
        idle();
        lastButton(windows().get(windows().size() - 1)).performClick();
        waitUntil("the deadline's chip", () -> chat.findViewById(R.id.alarm_date).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.sendImageView).performClick();
        // This passes only because the deadline was removed earlier (alarm_date 0); without that,
        // the first deadline would already exceed before.
        waitUntil("the composer's deadline on the server", () -> seenBy(member, ticketId).optLong("alarm_date") > before);
        // Checked right after the server has the deadline, so the chip must have been cleared by
        // the send itself.
        assertEquals(View.GONE, chat.findViewById(R.id.alarm_date).getVisibility());
    }

    /**
     * In a secret ticket, a contact with a published key picked in the members screen that
     * "add" opens becomes a member on the server with the ticket's key sealed for them, and is listed.
     */
    @Test
    public void aContactIsAddedToASecretTicketWithItsKey() throws Exception {
        OtherUser member = new OtherUser(server.port(), "tsfirst");
        OtherUser added = new OtherUser(server.port(), "tsnewcomer");
        signIn("tsinviter@example.org", "secret-tsinviter");
        CryptoService crypto = KoinJavaComponent.get(CryptoService.class);
        // Two fresh key pairs: the account keeps its own, and the newcomer publishes the public
        // half of theirs, so the app can seal the ticket secret for the newcomer when adding them.
        PgpKeyPair own = crypto.generateKeyPair();
        PgpKeyPair theirs = crypto.generateKeyPair();
        settings().setPgpKey(own.privateKey); // the account's own key, kept as key set-up keeps it
        added.call("api/v1/user/update_profile", new JSONObject().put("publish_key", theirs.publicKey));
        // The newcomer becomes a contact, so the members screen can list it.
        ask((ok, error) -> KoinJavaComponent.get(ChainApi.class).addContact(added.id, ok, error));
        String secret = crypto.generateRandomKey();
        // Maps user ids to the ticket secret encrypted with a public key, as createTicket expects
        // for a secret ticket.
        Map<Long, String> keys = Map.of(settings().getUserId(), crypto.encryptTextAsymmetric(secret, own.publicKey),
                member.id, crypto.encryptTextAsymmetric(secret, theirs.publicKey));
        long ticketId = ask((ok, error) -> KoinJavaComponent.get(ChainApi.class).createTicket(0, "sealed", new long[] {member.id}, null,
                keys, null, "tsinviter-s1", 0, ok, error)).getLong("ticket_id");
        TicketSettingsView settings = settingsOf(openChat(ticketId));

        settings.findViewById(R.id.addtogroup).performClick();
        ContactsView contacts = (ContactsView) followStarted();
        RecyclerView list = contacts.findViewById(R.id.contacts_rv);
        waitUntil("the contact offered", () -> row(list, "tsnewcomer") != null);
        row(list, "tsnewcomer").performClick();
        contacts.findViewById(R.id.save).performClick();

        // Success means the key the newcomer reads back decrypts with their private key to the
        // same secret; opened returns null on any decryption failure, so the wait keeps polling
        // instead of failing.
        waitUntil("a member on the server with the ticket's key", () -> secret.equals(opened(crypto, seenBy(added, ticketId).optString("key"), theirs)));
        waitUntil("the members screen closed", contacts::isFinishing);
        backFrom(contacts);
        waitUntil("the new member listed", () -> row(settings.findViewById(R.id.tutorialView), "tsnewcomer") != null);
    }

    /**
     * Returns the decrypted text, or null when the text does not decrypt with these keys.
     */
    private static String opened(CryptoService crypto, String sealed, PgpKeyPair keys) {
        try {
            return crypto.decryptTextAsymmetric(sealed, keys.privateKey);
        } catch (Exception notSealedForThem) {
            return null;
        }
    }

    /**
     * Signs in a fresh account derived from the name and opens the chat of a new ticket it shares
     * with the member.
     */
    private ChatView chatWith(String name, OtherUser member) throws Exception {
        signIn(name + "@example.org", "secret-" + name);
        return openChat(ticket(name, member));
    }

    /** A ticket the account makes with the member. */
    private static long ticket(String name, OtherUser member) throws Exception {
        // Group 0, the first message text, the member as the only other user, and a sync string
        // built from the name; ask blocks until the server answers.
        return ask((ok, error) -> KoinJavaComponent.get(ChainApi.class).createTicket(0, "a ticket", new long[] {member.id}, null,
                null, null, name + "-s1", 0, ok, error)).getLong("ticket_id");
    }

    /** The chat menu's ticket settings. */
    private static TicketSettingsView settingsOf(ChatView chat) throws Exception {
        // The menu click is retried until an activity start is queued, which the test ties to the
        // ticket's first message having arrived; peekNextStartedActivity does not consume the
        // start, so followStarted can still take it.
        waitUntil("the ticket's first message here", () -> {
            shadowOf(chat).clickMenuItem(R.id.ticketSettings);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        return (TicketSettingsView) followStarted();
    }

    /** The ticket as the member's device reads it from the server (empty while not theirs). */
    private static JSONObject seenBy(OtherUser member, long ticketId) {
        try {
            // Asks for this one ticket with last_update 0; the tickets array is empty while the
            // member cannot see it, and then an empty object is returned, so opt getters yield 0
            // or "".
            JSONObject seen = member.call("api/v2/ticket/get", new JSONObject().put("tickets_id", new JSONArray().put(ticketId))
                    .put("last_update", 0)).getJSONArray("tickets").optJSONObject(0);
            return seen == null ? new JSONObject() : seen;
        } catch (Exception e) {
            // Rethrows as an unchecked AssertionError, so callers inside waitUntil lambdas need
            // not handle checked exceptions.
            throw new AssertionError(e);
        }
    }

    /**
     * Lists the root views Robolectric's window manager holds in the order they were added;
     * callers take the last one as the newest dialog or picker.
     */
    private static List<View> windows() {
        ShadowWindowManagerImpl manager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        return manager.getViews();
    }

    /**
     * Walks the tree depth-first, and each later button found replaces the earlier one, so it
     * returns the last button in drawing order; for a row [Remove, OK] it returns OK, and null if
     * there is none.
     */
    private static Button lastButton(View view) {
        Button found = view instanceof Button ? (Button) view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button inner = lastButton(((ViewGroup) view).getChildAt(i));
            found = inner != null ? inner : found;
        }
        return found;
    }
}
