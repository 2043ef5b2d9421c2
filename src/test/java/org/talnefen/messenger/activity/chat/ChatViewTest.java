package org.talnefen.messenger.activity.chat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.theme.api.ThemeResolver;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.MainActivity;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.start.StartTestBase;

/**
 * The chat screen reached from the start: a signed-in account's launcher opened from a message
 * notification of a ticket another member started on the stand-in server.
 */
public class ChatViewTest extends StartTestBase {
    /** Job 19: the ticket's history on the server is shown when the ticket opens. */
    @Test
    public void aTicketsHistoryOnTheServerIsShown() throws Exception {
        signIn("reader@example.org", "secret-reader");
        Peer owner = new Peer(server.port(), "owner1");
        long ticketId = ticket(owner, "words from before");

        ChatView chat = openFromNotification(ticketId);

        await("the server's message in the list", () -> shows(chat.findViewById(R.id.recyclerMessages), "words from before"));
    }

    /** Job 22: a text typed in the composer and sent with the send button reaches the server. */
    @Test
    public void aTextTypedAndSentReachesTheServer() throws Exception {
        signIn("writer@example.org", "secret-writer");
        long ticketId = ticket(new Peer(server.port(), "owner2"), "a ticket");
        ChatView chat = openFromNotification(ticketId);

        await("the composer", () -> chat.findViewById(R.id.message_text) != null);
        ((TextView) chat.findViewById(R.id.message_text)).setText("hello there");
        idle();
        chat.findViewById(R.id.sendImageView).performClick();

        DatabaseService database = KoinJavaComponent.get(DatabaseService.class);
        await("the server's message kept here", () -> database.findMessagesByTicketId(ticketId).stream()
                .anyMatch(m -> m.getId() > 0 && "hello there".equals(m.getMessage())));
    }

    /** Job 21: a member another member added is announced in the chat, in the app's words. */
    @Test
    public void aMemberAddedIsAnnouncedInTheChat() throws Exception {
        signIn("ann@example.org", "secret-ann");
        Peer owner = new Peer(server.port(), "owner3");
        long ticketId = ticket(owner, "first words");
        owner.call("ticket/add_user", new JSONObject().put("ticket_id", ticketId).put("add_user_id", new Peer(server.port(), "carla").id));

        ChatView chat = openFromNotification(ticketId);

        String added = KoinJavaComponent.get(ThemeResolver.class).getString("addedUser");
        assertNotNull("the announcement's words", added);
        await("the announcement in the list", () -> shows(chat.findViewById(R.id.recyclerMessages), added + " "));
    }

    /** A ticket the other member starts with the signed-in account, and its first message. */
    private static long ticket(Peer owner, String firstMessage) throws Exception {
        return owner.call("ticket/create", new JSONObject().put("group_id", 0).put("message_text", firstMessage)
                .put("users_id", new JSONArray().put(settings().getUserId())).put("sync_string", "s-" + firstMessage))
                .getLong("ticket_id");
    }

    /** The launcher started as a tap on the ticket's message notification starts it; its chat. */
    private static ChatView openFromNotification(long ticketId) throws Exception {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(ChatView.ticketIdKey, ticketId)
                .putExtra("TICKET_GROUP_ID", 0L)
                .putExtra(ChatView.ticketStatusKey, 0)
                .putExtra("IS_PUSH_CLICK", true)
                .putExtra("PUSH_NOTIFICATION_ID", 1);
        launch(tap);
        // The top of the stack it starts (the main screen under it is made only when the user goes back).
        Activity chat = followStarted();
        assertTrue("the chat opened", chat instanceof ChatView);
        return (ChatView) chat;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
