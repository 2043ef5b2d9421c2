package org.talnefen.messenger.activity.chat;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.chain.api.ChainApi;
import app.chain.api.ChainSession;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.message.data.MessageStore;
import app.session.SessionCleaner;
import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Ticket;
import org.talnefen.messenger.start.StartTestBase;

/**
 * The chat screen as the ticket list opens it (ChatView with the ticket's id and status), in the
 * started app, signed in against the stand-in server.
 */
public class ChatViewTest extends StartTestBase {
    @Test
    public void aTicketsHistoryOnTheServerIsShown() throws Exception {
        long ticketId = signedInWithTicket("reader", "words from before");

        ChatView chat = open(ticketId);

        await("the server's message in the list", () -> shows(chat.findViewById(R.id.recyclerMessages), "words from before"));
    }

    @Test
    public void aTextTypedAndSentReachesTheServer() throws Exception {
        long ticketId = signedInWithTicket("writer", "a ticket");
        ChatView chat = open(ticketId);

        await("the composer", () -> chat.findViewById(R.id.message_text) != null);
        ((TextView) chat.findViewById(R.id.message_text)).setText("hello there");
        idle();
        chat.findViewById(R.id.sendImageView).performClick();

        DatabaseService database = KoinJavaComponent.get(DatabaseService.class);
        await("the server's message kept here", () -> database.findMessagesByTicketId(ticketId).stream()
                .anyMatch(m -> m.getId() > 0 && "hello there".equals(m.getMessage())));
    }

    private static long signedInWithTicket(String name, String firstMessage) throws Exception {
        ChainSession session = KoinJavaComponent.get(ChainSession.class);
        session.start();
        await("connected", session::isOpen);
        Reply user = new Reply();
        KoinJavaComponent.get(ChainApi.class).registerDevice(name + "@example.org", "secret-" + name, name, user, user);
        JSONObject account = user.await();
        long userId = account.getLong("user_id");
        SessionCleaner.INSTANCE.clear();
        KoinJavaComponent.get(MessageStore.class).saveSession(false, account.getString("access_token"),
                account.getString("refresh_token"), account.getLong("expired_access"), name + "@example.org", userId, name, "", "");
        settings().setUserId(userId);
        Reply created = new Reply();
        KoinJavaComponent.get(ChainApi.class).bulkUpdate(0, firstMessage, new long[0], null, null, null, name + "-s1", 0, created, created);
        long ticketId = created.await().getLong("ticket_id");
        KoinJavaComponent.get(DatabaseService.class).insertOrReplaceTickets(
                new Ticket(ticketId, ticketId, 0, userId, 0, 0, System.currentTimeMillis(), null, userId));
        return ticketId;
    }

    private static ChatView open(long ticketId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatView.class)
                .putExtra(ChatView.ticketIdKey, ticketId)
                .putExtra(ChatView.ticketStatusKey, 0);
        ChatView chat = Robolectric.buildActivity(ChatView.class, intent).setup().get();
        idle();
        return chat;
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
            Thread.sleep(20);
            idle();
        }
    }

    /** The success and error callbacks of one server call: the first answer either way. */
    private static final class Reply implements JsonFunction, JsonCallback {
        private final BlockingQueue<JSONObject> answers = new LinkedBlockingQueue<>();

        @Override
        public void onSuccess(JSONObject data) {
            answers.add(data);
        }

        @Override
        public void onError(JSONObject error) throws org.json.JSONException {
            answers.add(new JSONObject().put("error", error));
        }

        JSONObject await() throws InterruptedException {
            JSONObject answer = answers.poll(15, TimeUnit.SECONDS);
            assertTrue("no answer from the server", answer != null);
            return answer;
        }
    }
}
