/*
 * Puts a small TCP relay between the app and the server, so tests can take the device offline and
 * bring it back, then checks how the chat shows, queues and resends the user's own messages. One
 * relay serves the whole class, and before each test the server address setting is pointed at it.
 * When the relay is cut it refuses new connections, and dropAll closes the live ones. Helpers find
 * a message's row, read the drawable resource of its delivery icon, and look up its stored record;
 * an id above zero is taken as the server's acceptance.
 */
package org.talnefen.messenger.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.shadows.ShadowToast;

import app.chain.api.ChainSession;
import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.start.ChatStartTestBase;
import org.talnefen.messenger.start.OtherUser;
import org.talnefen.messenger.view.optionsoverlaylayout.MessageOptionsOverlayLayout;

/** From the start: an own message the server refused is shown failed, and its options send it again. */
public class FailedMessageStartTest extends ChatStartTestBase {
    /** The device's network, one for the class: the app's socket keeps the address it first connected to. */
    private static Link link;

    /**
     * Runs before each test. The relay is built once and reused, and it is reopened here in case
     * an earlier test left it cut.
     */
    @org.junit.Before
    public void throughLink() throws java.io.IOException {
        if (link == null) {
            link = new Link(server.port());
        }
        link.cut = false;
        // Points the app at the relay's port instead of the server's, so every connection passes
        // through the relay.
        settings().setServerAddress("127.0.0.1:" + link.port());
    }

    @Test
    public void aMessageTheServerRefusedShowsFailedAndIsResentFromItsOptions() throws Exception {
        OtherUser owner = new OtherUser(server.port(), "remover");
        OtherUser me = new OtherUser(server.port(), "removed");
        long ticketId = owner.ticketTo(me.id, "first words");
        signIn("removed@example.org", "secret-removed");
        ChatView chat = openChat(ticketId);
        // The device loses its network; meanwhile the ticket's owner takes the user off the ticket.
        link.cut = true;
        // Closing the live sockets only after cut is set keeps the app's reconnect from getting
        // through. The next wait ends once the session reports closed.
        link.dropAll();
        waitUntil("offline", () -> !KoinJavaComponent.get(ChainSession.class).isOpen());
        // The user is removed from the ticket while offline, so the message below is accepted
        // locally but refused when it reaches the server.
        owner.call("api/v1/ticket/del_user", new JSONObject().put("ticket_id", ticketId).put("del_user_id", me.id));
        typeInto(chat, R.id.message_text, "too late");
        idle();
        chat.findViewById(R.id.sendImageView).performClick();
        RecyclerView list = chat.findViewById(R.id.recyclerMessages);
        // While the message waits in the queue, its row shows the sending drawable.
        waitUntil("the message shown sending", () -> status(list, "too late") == R.drawable.chat_status_sending);

        // Reopening lets the app's next connection through. No old sockets remain, since dropAll
        // closed them.
        link.cut = false;
        // Back online, the queued send reaches the server, which refuses it (not a member).
        waitUntil("the message shown failed", () -> status(list, "too late") == R.drawable.chat_status_failed);
        waitUntil("the failure told", () -> ShadowToast.showedToast("Het bericht kon niet worden verzonden"));
        // The owner takes the user back; the failed message is sent again from its options.
        owner.call("api/v1/ticket/add_user", new JSONObject().put("ticket_id", ticketId).put("add_user_id", me.id));
        // The resend option is checked to be visible before it is tapped, so a hidden option fails
        // the test instead of giving a click that does nothing.
        options(list, "too late");
        View resend = chat.findViewById(R.id.repeat);
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();

        // A stored id above zero is what marks the resent message as accepted by the server.
        waitUntil("the resent message on the server", () -> message(ticketId, "too late") != null && message(ticketId, "too late").getId() > 0);
    }

    /** Once a waiting message's options close, the composer is again the multi-line text field it was. */
    @Test
    public void aMessagesOptionsClosedLeaveTheComposerATextField() throws Exception {
        ChatView chat = chatFromStart("optioner");
        link.cut = true;
        link.dropAll();
        waitUntil("offline", () -> !KoinJavaComponent.get(ChainSession.class).isOpen());
        TextView composer = chat.findViewById(R.id.message_text);
        // The input type is recorded before the options overlay opens; after the back press it
        // must equal this exact value.
        int inputType = composer.getInputType();
        typeInto(chat, R.id.message_text, "words with options");
        idle();
        chat.findViewById(R.id.sendImageView).performClick();
        options(chat.findViewById(R.id.recyclerMessages), "words with options");
        assertTrue(((MessageOptionsOverlayLayout) chat.findViewById(R.id.optionsLayout)).getShown());
        chat.onBackPressed();

        assertEquals(inputType, composer.getInputType());
    }

    /** Messages typed while an earlier one still waits for the network all show at once, and all are delivered once it is back. */
    @Test
    public void messagesTypedOfflineShowAtOnceAndAreAllDeliveredOnline() throws Exception {
        // The other user owns the ticket, so the queuer only joins it and signs in.
        long ticketId = new OtherUser(server.port(), "queueowner").ticketTo(new OtherUser(server.port(), "queuer").id, "first words");
        signIn("queuer@example.org", "secret-queuer");
        ChatView chat = openChat(ticketId);
        link.cut = true;
        link.dropAll();
        waitUntil("offline", () -> !KoinJavaComponent.get(ChainSession.class).isOpen());
        RecyclerView list = chat.findViewById(R.id.recyclerMessages);
        String[] texts = {"one offline", "two offline", "three offline"};
        for (String text : texts) {
            typeInto(chat, R.id.message_text, text);
            idle();
            chat.findViewById(R.id.sendImageView).performClick();
            // Each message must show sending before the next is typed, so a waiting message cannot
            // hold later ones out of the list.
            waitUntil(text + " shown sending", () -> status(list, text) == R.drawable.chat_status_sending);
        }

        link.cut = false;
        for (String text : texts) {
            // Each text is checked on its own, so the messages may reach the server in any order.
            waitUntil(text + " delivered", () -> message(ticketId, text) != null && message(ticketId, text).getId() > 0);
        }
    }

    /** A tap on the own message's text opens its options. */
    private static void options(RecyclerView list, String text) throws Exception {
        waitUntil("its row", () -> row(list, text) != null);
        // The tap goes to the TextView that holds the text, found by a depth-first search of the
        // row.
        text(row(list, text), text).performClick();
        idle();
    }

    /** The delivery icon on the message's row (0 for none). */
    private static int status(RecyclerView list, String text) {
        View row = row(list, text);
        // A missing row or an empty image gives 0. Otherwise the shadow reports the resource id
        // the drawable was created from, which compares directly to R.drawable values.
        android.graphics.drawable.Drawable icon = row == null ? null : ((android.widget.ImageView) row.findViewById(R.id.message_status)).getDrawable();
        return icon == null ? 0 : org.robolectric.Shadows.shadowOf(icon).getCreatedFromResId();
    }

    private static Message message(long ticketId, String text) {
        // Returns the first stored message of the ticket whose text matches exactly, or null.
        // Later duplicates are ignored.
        return KoinJavaComponent.get(DatabaseService.class).findMessagesByTicketId(ticketId).stream()
                .filter(m -> text.equals(m.getMessage())).findFirst().orElse(null);
    }

    /** The network between the device and the server: it carries the bytes both ways until it is cut. */
    private static final class Link {
        /**
         * Port 0 takes any free port on the loopback address, with a backlog of 50.
         */
        final java.net.ServerSocket listener = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        /**
         * Copy-on-write, so dropAll can iterate on the test thread while the accepting thread adds
         * sockets.
         */
        final java.util.List<java.net.Socket> open = new java.util.concurrent.CopyOnWriteArrayList<>();
        /**
         * Volatile because the test thread writes it and the accepting thread reads it.
         */
        volatile boolean cut;

        Link(int serverPort) throws java.io.IOException {
            Thread accepting = new Thread(() -> {
                while (!listener.isClosed()) {
                    try {
                        java.net.Socket device = listener.accept();
                        // While cut, each new device connection is accepted and closed at once, so
                        // the app sees its connect fail.
                        if (cut) {
                            device.close();
                            continue;
                        }
                        // Each accepted connection gets its own connection to the server and two
                        // pipe threads, one for each direction.
                        java.net.Socket server = new java.net.Socket("127.0.0.1", serverPort);
                        open.add(device);
                        open.add(server);
                        carry(device, server);
                        carry(server, device);
                    } catch (java.io.IOException closed) {
                    }
                }
            });
            accepting.setDaemon(true);
            accepting.start();
        }

        int port() {
            return listener.getLocalPort();
        }

        /**
         * Copies until end of stream or an error, then closes both sockets. A close on either side
         * therefore tears down the whole pair.
         */
        private static void carry(java.net.Socket from, java.net.Socket to) {
            Thread pipe = new Thread(() -> {
                try {
                    from.getInputStream().transferTo(to.getOutputStream());
                } catch (java.io.IOException ended) {
                }
                try {
                    from.close();
                    to.close();
                } catch (java.io.IOException ignored) {
                }
            });
            // Daemon threads, so blocked pipes do not keep the JVM alive once the tests end.
            pipe.setDaemon(true);
            pipe.start();
        }

        /**
         * Closing a socket makes its pipe threads end with an IOException, and they then close the
         * partner sockets.
         */
        void dropAll() throws java.io.IOException {
            for (java.net.Socket socket : open) {
                socket.close();
            }
            // Cleared so a later drop does not go over sockets that are already closed.
            open.clear();
        }
    }

    /**
     * Returns the view itself if its text contains the text, or else the first match among its
     * children in order. Returns null when nothing matches.
     */
    private static TextView text(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        // For a view that is not a ViewGroup, the condition is false at once, so the search ends
        // there.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
