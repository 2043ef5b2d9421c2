package org.talnefen.messenger.activity.chat;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.shadows.ShadowLooper;
import org.talnefen.messenger.R;
import org.talnefen.messenger.start.ChatStartTestBase;
import org.talnefen.messenger.start.OtherUser;

import app.chain.api.ChainApi;

/** From the start: an @ typed in a ticket's chat offers its members; the one picked is mentioned in the message sent. */
@org.robolectric.annotation.Config(shadows = MentionStartTest.Keyboard.class)
public class MentionStartTest extends ChatStartTestBase {
    /**
     * The device's soft keyboard, open as while a user types (Robolectric's window has none: its
     * visible frame is the whole display, and the chat hides the members' sheet with a closed keyboard).
     */
    @org.robolectric.annotation.Implements(android.view.ViewGroup.class)
    public static class Keyboard extends org.robolectric.shadows.ShadowViewGroup {
        @org.robolectric.annotation.Implementation
        protected void getWindowVisibleDisplayFrame(android.graphics.Rect frame) {
            super.getWindowVisibleDisplayFrame(frame);
            frame.bottom -= frame.height() / 2;
        }
    }

    @Test
    public void aMemberPickedAfterAnAtIsMentionedInTheMessage() throws Exception {
        OtherUser member = new OtherUser(server.port(), "mentionmara");
        signIn("mentioner@example.org", "secret-mentioner");
        long ticketId = ask((ok, error) -> KoinJavaComponent.get(ChainApi.class).createTicket(0, "a ticket", new long[] {member.id}, null,
                null, null, "mentioner-s1", 0, ok, error)).getLong("ticket_id");
        ChatView chat = openChat(ticketId);

        EditText editor = chat.findViewById(R.id.message_text);
        editor.requestFocus();
        editor.setText("ask @menti");
        editor.setSelection(editor.length());
        android.view.View sheet = chat.findViewById(R.id.mention_layout);
        RecyclerView members = sheet.findViewById(R.id.rv);
        waitUntil("the member offered", () -> row(members, "mentionmara") != null);
        waitUntil("the members' sheet shown", () -> sheet.isShown() && sheet.getTop() < ((android.view.View) sheet.getParent()).getHeight());
        row(members, "mentionmara").performClick();
        // A moment before the tap on send, as a user takes (the composer keeps quick edits for 150 ms before its draft takes them).
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        chat.findViewById(R.id.sendImageView).performClick();

        waitUntil("the member mentioned on the server", () -> mentioned(member, ticketId));
    }

    /** Whether a message of the ticket on the server mentions the member, as the member's device reads it. */
    private static boolean mentioned(OtherUser member, long ticketId) {
        try {
            JSONArray ids = new JSONArray();
            JSONArray groups = member.call("api/v1/map", new JSONObject().put("last_update", 0)).getJSONArray("map");
            for (int g = 0; g < groups.length(); g++) {
                JSONArray tickets = groups.getJSONObject(g).getJSONArray("t");
                for (int t = 0; t < tickets.length(); t++) {
                    JSONArray messages = tickets.getJSONObject(t).getLong("ti") == ticketId ? tickets.getJSONObject(t).getJSONArray("m") : new JSONArray();
                    for (int m = 0; m < messages.length(); m++) {
                        ids.put(messages.getJSONObject(m).getLong("mi"));
                    }
                }
            }
            JSONArray messages = member.call("api/v1/message/get", new JSONObject().put("messages_id", ids)).getJSONArray("messages");
            for (int m = 0; m < messages.length(); m++) {
                if (messages.getJSONObject(m).getJSONArray("mentions_id").toString().contains(String.valueOf(member.id))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
