package org.talnefen.messenger.activity.chat;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.start.ChatStartTestBase;
import org.talnefen.messenger.start.OtherUser;

import app.chain.api.ChainApi;

/**
 * From the start: the text typed in a ticket's chat is its draft, kept on the server when
 * the chat is left, shown in the ticket's row and back in the chat when it opens again, and gone
 * from the server once it is sent; what the account's other device does to the draft shows in the
 * open chat.
 */
public class DraftStartTest extends ChatStartTestBase {
    @Test
    public void aDraftIsKeptOnTheServerAndBackInTheReopenedChat() throws Exception {
        ChatView chat = chatFromStart("drafter");

        typeInto(chat, R.id.message_text, "half a thought");
        chat.onBackPressed();
        NavigationView main = (NavigationView) backFrom(chat);
        waitUntil("the draft on the server", () -> drafts().contains("half a thought"));
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.rv_tickets);
        row(list, "a ticket").findViewById(R.id.contentLayout).performClick();
        ChatView again = followTo(ChatView.class);

        waitUntil("the draft in the chat again", () -> "half a thought".equals(text(again)));
        // Changed and left, the draft shows in the ticket's row as the chat left it.
        typeInto(again, R.id.message_text, "a whole thought");
        again.onBackPressed();
        backFrom(again);
        waitUntil("the changed draft in the ticket's row", () -> row(list, "a whole thought") != null);
        row(list, "a whole thought").findViewById(R.id.contentLayout).performClick();
        ChatView last = followTo(ChatView.class);
        waitUntil("the changed draft in the chat", () -> "a whole thought".equals(text(last)));
        last.findViewById(R.id.sendImageView).performClick();
        waitUntil("the sent draft gone from the server", () -> !drafts().contains("a whole thought"));
    }

    /** The draft the other device sets shows; once it drops it there (draft/del), it leaves the chat here too. */
    @Test
    public void theOtherDevicesDraftShowsAndItsRemovalClearsTheChat() throws Exception {
        ChatView chat = chatFromStart("tabletuser");
        OtherUser tablet = OtherUser.login(server.port(), "tabletuser@example.org", "secret-tabletuser");
        JSONObject draft = new JSONObject().put("group_id", 0).put("ticket_id", chat.getTicketId());

        tablet.call("api/v1/draft/set", new JSONObject(draft.toString()).put("data", new JSONObject().put("text", "from the tablet").toString()));
        waitUntil("the other device's draft in the chat", () -> "from the tablet".equals(text(chat)));
        tablet.call("api/v1/draft/del", draft);

        waitUntil("the chat's editor emptied", () -> "".equals(text(chat)));
    }

    private static String text(ChatView chat) {
        TextView editor = chat.findViewById(R.id.message_text);
        return editor == null ? null : editor.getText().toString();
    }

    /** The account's drafts on the server. */
    private static String drafts() {
        try {
            return ask((ok, error) -> KoinJavaComponent.get(ChainApi.class).fetchDrafts(null, ok, error)).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
