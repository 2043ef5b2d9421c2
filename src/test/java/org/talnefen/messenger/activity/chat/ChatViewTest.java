package org.talnefen.messenger.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;


import org.json.JSONObject;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.crypto.CryptoService;
import app.crypto.pgp.PgpKeyPair;
import app.theme.api.ThemeResolver;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.MainActivity;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.start.StartTestBase;

/**
 * The chat screen reached from the start: the launcher opened from a message notification of a
 * ticket another member (a second client of the stand-in server) started with the account, which
 * was made on another device and is signed in here, or the ticket tapped in the main screen's list.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ChatViewTest extends StartTestBase {
    /** The ticket's history on the server (a message, then three files as three messages) is shown when the ticket opens. */
    @Test
    public void aTicketsHistoryOnTheServerIsShown() throws Exception {
        OtherUser owner = new OtherUser(server.port(), "owner1");
        long ticketId = owner.ticketTo(new OtherUser(server.port(), "reader").id, "words from before");
        for (String name : new String[] {"list.csv", "one.pdf", "two.pdf"}) {
            owner.sendFile(server.port(), ticketId, name, "application/pdf", new byte[100], null);
        }
        signIn("reader@example.org", "secret-reader");

        ChatView chat = openWhileTheServerWaits(ticketId);

        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.recyclerMessages);
        waitUntil("the server's message and files in the list", () -> row(list, "words from before") != null
                && row(list, "list.csv") != null && row(list, "one.pdf") != null && row(list, "two.pdf") != null);
        idle();
        assertNull("a loading row", row(list, "Berichten laden"));
        // The ticket's white title reads on its bar.
        int bar = ((android.graphics.drawable.ColorDrawable) chat.findViewById(R.id.chat_toolbar).getBackground()).getColor();
        assertTrue("a dark title bar", android.graphics.Color.luminance(bar) < 0.5f);
        // The floating date label shows while the list scrolls (the screen's FadeHandler); at rest no empty bubble stands under the bar.
        TextView date = chat.findViewById(R.id.dialog_chat_time);
        assertTrue("an empty date bubble", date.getAlpha() == 0f || date.getText().length() > 0);
    }

    /** A message the other member sends while the chat is open shows in its list. */
    @Test
    public void aMessageSentIntoTheOpenChatShows() throws Exception {
        OtherUser owner = new OtherUser(server.port(), "owner6");
        long ticketId = owner.ticketTo(new OtherUser(server.port(), "listener").id, "first words");
        signIn("listener@example.org", "secret-listener");
        ChatView chat = openFromNotification(ticketId);
        waitUntil("the history", () -> showsText(chat.findViewById(R.id.recyclerMessages), "first words"));

        owner.call("api/v1/message/create", new JSONObject().put("ticket_id", ticketId).put("message_text", "said just now").put("sync_string", "s-now"));

        waitUntil("the new message in the list", () -> showsText(chat.findViewById(R.id.recyclerMessages), "said just now"));
    }

    /** Three messages the other member sends while the app is left all show in the chat on return. */
    @Test
    public void messagesSentWhileTheAppIsLeftShowOnReturn() throws Exception {
        OtherUser owner = new OtherUser(server.port(), "owner8");
        long ticketId = owner.ticketTo(new OtherUser(server.port(), "returner").id, "first words");
        signIn("returner@example.org", "secret-returner");
        ChatView chat = openFromNotification(ticketId);
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.recyclerMessages);
        waitUntil("the history", () -> row(list, "first words") != null);

        leaveApp();
        for (int i = 1; i <= 3; i++) {
            owner.call("api/v1/message/create", new JSONObject().put("ticket_id", ticketId).put("message_text", "away " + i).put("sync_string", "s-away" + i));
        }
        DatabaseService database = KoinJavaComponent.get(DatabaseService.class);
        waitUntil("the three kept here", () -> database.findMessagesByTicketId(ticketId).size() >= 4);
        returnToApp();

        waitUntil("the three in the list", () -> row(list, "away 1") != null && row(list, "away 2") != null && row(list, "away 3") != null);
    }

    /**
     * A long history (85 messages) opens at its newest message, and a message the other
     * member sends then shows at the end, without the scroll-to-bottom button; read from its top it
     * shows its day there; a message the other member sends meanwhile leaves the scroll-to-bottom
     * button, and is there at the end.
     */
    @Test
    public void aLongHistoryReadFromItsTop() throws Exception {
        OtherUser owner = new OtherUser(server.port(), "owner7");
        long ticketId = owner.ticketTo(new OtherUser(server.port(), "longreader").id, "message 1");
        for (int i = 2; i <= 85; i++) {
            owner.call("api/v1/message/create", new JSONObject().put("ticket_id", ticketId).put("message_text", "message " + i).put("sync_string", "s-" + i));
        }
        signIn("longreader@example.org", "secret-longreader");
        ChatView chat = openFromNotification(ticketId);
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.recyclerMessages);
        waitUntil("the whole history and its day", () -> list.getAdapter().getItemCount() >= 86);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue("the newest message at the end", showsText(list, "message 85") && !list.canScrollVertically(1));
        owner.call("api/v1/message/create", new JSONObject().put("ticket_id", ticketId).put("message_text", "said at the end").put("sync_string", "s-end"));
        waitUntil("the message said at the end", () -> list.getAdapter().getItemCount() >= 87);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue("the message said at the end shows there", showsText(list, "said at the end") && !list.canScrollVertically(1));
        assertTrue("no scroll-to-bottom button at the end", chat.findViewById(R.id.scroll_to_bottom).getVisibility() != android.view.View.VISIBLE);

        while (list.canScrollVertically(-1)) {
            list.scrollBy(0, -100);
        }
        idle();
        android.view.View top = list.getChildAt(0);
        for (int i = 1; i < list.getChildCount(); i++) {
            top = list.getChildAt(i).getTop() < top.getTop() ? list.getChildAt(i) : top;
        }
        TextView day = top.findViewById(R.id.bubbleDate);
        assertTrue("the day over the first message", day != null && day.getVisibility() == android.view.View.VISIBLE && day.getText().length() > 0);

        int before = list.getAdapter().getItemCount();
        owner.call("api/v1/message/create", new JSONObject().put("ticket_id", ticketId).put("message_text", "said just now").put("sync_string", "s-now"));
        waitUntil("the new message in the list", () -> list.getAdapter().getItemCount() > before);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("the scroll-to-bottom button", android.view.View.VISIBLE, chat.findViewById(R.id.scroll_to_bottom).getVisibility());
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 100);
        }
        assertTrue("the new message at the end", showsText(list, "said just now"));
    }

    /** Texts typed in the composer and sent with the send button, one after another, reach the server. */
    @Test
    public void aTextTypedAndSentReachesTheServer() throws Exception {
        long ticketId = new OtherUser(server.port(), "owner2").ticketTo(new OtherUser(server.port(), "writer").id, "a ticket");
        signIn("writer@example.org", "secret-writer");
        ChatView chat = openFromNotification(ticketId);

        waitUntil("the composer", () -> chat.findViewById(R.id.message_text) != null);
        idle();
        assertEquals("no warning before anything was sent", 0, ShadowToast.shownToastCount());
        ((TextView) chat.findViewById(R.id.message_text)).setText("hello there");
        idle();
        chat.findViewById(R.id.sendImageView).performClick();

        DatabaseService database = KoinJavaComponent.get(DatabaseService.class);
        waitUntil("the server's message kept here", () -> database.findMessagesByTicketId(ticketId).stream()
                .anyMatch(m -> m.getId() > 0 && "hello there".equals(m.getMessage())));

        assertEquals("the sent text left the composer", "", ((TextView) chat.findViewById(R.id.message_text)).getText().toString());
        assertFalse("the record button is back", chat.findViewById(R.id.sendImageView).hasOnClickListeners());
        ((TextView) chat.findViewById(R.id.message_text)).setText("and again");
        idle();
        chat.findViewById(R.id.sendImageView).performClick();
        waitUntil("the second message kept here", () -> database.findMessagesByTicketId(ticketId).stream()
                .anyMatch(m -> m.getId() > 0 && "and again".equals(m.getMessage())));
        // The sender's second message lines up under the first (its avatar column kept, not at x=0).
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.recyclerMessages);
        waitUntil("both rows", () -> row(list, "hello there") != null && row(list, "and again") != null);
        assertEquals(left(row(list, "hello there")), left(row(list, "and again")));
    }

    /** A text over a message's 7000 characters, words with no line or sentence end, goes as two messages cut at a space. */
    @Test
    public void aLongTextGoesInTwoMessages() throws Exception {
        long ticketId = new OtherUser(server.port(), "owner9").ticketTo(new OtherUser(server.port(), "talker").id, "a ticket");
        signIn("talker@example.org", "secret-talker");
        ChatView chat = openFromNotification(ticketId);
        waitUntil("the composer", () -> chat.findViewById(R.id.message_text) != null);
        ((TextView) chat.findViewById(R.id.message_text)).setText(String.join(" ", java.util.Collections.nCopies(1500, "word")));
        idle();
        chat.findViewById(R.id.sendImageView).performClick();

        DatabaseService database = KoinJavaComponent.get(DatabaseService.class);
        java.util.function.Supplier<java.util.List<String>> parts = () -> database.findMessagesByTicketId(ticketId).stream()
                .filter(m -> m.getId() > 0 && m.getMessage().startsWith("word")).map(m -> m.getMessage()).collect(java.util.stream.Collectors.toList());
        waitUntil("every word kept here", () -> parts.get().stream().mapToInt(t -> t.split(" ").length).sum() == 1500);
        assertEquals(2, parts.get().size());
    }

    /** Where the row's message text starts on the screen. */
    private static int left(android.view.View row) {
        int[] at = new int[2];
        row.findViewById(R.id.dialog_chat_message).getLocationInWindow(at);
        return at[0];
    }

    /**
     * A member another member added is announced in the chat, in the app's words; the
     * member's message, removal and the deadline set after it show too, and no loading row stays.
     */
    @Test
    public void aMemberAddedIsAnnouncedInTheChat() throws Exception {
        OtherUser owner = new OtherUser(server.port(), "owner3");
        long ticketId = owner.ticketTo(new OtherUser(server.port(), "ann").id, "first words");
        OtherUser carla = new OtherUser(server.port(), "carla");
        owner.call("api/v1/ticket/add_user", new JSONObject().put("ticket_id", ticketId).put("add_user_id", carla.id));
        carla.call("api/v1/message/create", new JSONObject().put("ticket_id", ticketId).put("message_text", "carla was here").put("sync_string", "c-1"));
        owner.call("api/v1/ticket/del_user", new JSONObject().put("ticket_id", ticketId).put("del_user_id", carla.id));
        owner.call("api/v1/alarm/set", new JSONObject().put("ticket_id", ticketId).put("alarm_date", System.currentTimeMillis() + 86_400_000L));
        signIn("ann@example.org", "secret-ann");

        ChatView chat = openWhileTheServerWaits(ticketId);

        String added = KoinJavaComponent.get(ThemeResolver.class).getString("addedUser");
        assertNotNull("the announcement's words", added);
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.recyclerMessages);
        waitUntil("the announcement in the list", () -> row(list, added + " @") != null);
        String removed = KoinJavaComponent.get(ThemeResolver.class).getString("deletedUser");
        waitUntil("the member's message and removal", () -> row(list, "carla was here") != null && row(list, removed) != null);
        idle();
        assertNull("a loading row", row(list, "Berichten laden"));
    }

    /** A secret ticket's message reads decrypted with the ticket key sealed for this account's own key. */
    @Test
    public void aSecretTicketsMessageIsDecrypted() throws Exception {
        CryptoService crypto = KoinJavaComponent.get(CryptoService.class);
        PgpKeyPair own = crypto.generateKeyPair();
        OtherUser me = new OtherUser(server.port(), "sue");
        OtherUser owner = new OtherUser(server.port(), "owner5");
        long ticketId = owner.secretTicketTo(me.id, "between us", crypto.generateRandomKey(), own.publicKey);
        signIn("sue@example.org", "secret-sue");
        settings().setPgpKey(own.privateKey); // the account's own key, kept as key set-up keeps it

        ChatView chat = openFromNotification(ticketId);

        waitUntil("the decrypted message in the list", () -> showsText(chat.findViewById(R.id.recyclerMessages), "between us"));
    }

    /**
     * The ticket's chat opened from the main screen once its list has the ticket, while the server
     * is slow to answer: the chat has resumed (and listed the messages it has yet to load) before
     * its load comes back with the messages between the ticket's first and last.
     */
    private static ChatView openWhileTheServerWaits(long ticketId) throws Exception {
        org.talnefen.messenger.activity.navigation.NavigationView main = mainScreen();
        DatabaseService database = KoinJavaComponent.get(DatabaseService.class);
        waitUntil("the ticket listed", () -> KoinJavaComponent.get(app.data.repository.MetaRepository.class).getMeta(ticketId) != null
                && database.findMessagesByTicketId(ticketId).size() >= 2);
        synchronized (server) {
            ((org.talnefen.messenger.fragment.tickets.TicketsView) main.getSupportFragmentManager().findFragmentById(R.id.tickets_fragment))
                    .openTicket(ticketId, 0);
            ChatView chat = (ChatView) followStarted();
            waitUntil("the chat resumed", () -> ((app.chat.ChatInteractor) chat.getChatPresenter().getInteractor()).isLoaded);
            return chat;
        }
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


}
