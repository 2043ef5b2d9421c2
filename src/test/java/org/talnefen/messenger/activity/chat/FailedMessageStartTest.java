package org.talnefen.messenger.activity.chat;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.shadows.ShadowToast;

import app.message.data.MessageStore;
import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.start.ChatStartTestBase;

/** Job 20 from the start: an own message the server refuses. */
public class FailedMessageStartTest extends ChatStartTestBase {
    /** The user is told the send failed; once the app has refreshed its token the message goes out again and reaches the server. */
    @Test
    public void aRefusedSendIsReportedAndGoesOutAfterTheTokenRefresh() throws Exception {
        ChatView chat = chatFromStart("refused");
        DatabaseService database = KoinJavaComponent.get(DatabaseService.class);
        typeInto(chat, R.id.message_text, "sent on an old token");
        idle();
        // The stored access token is one the server no longer takes.
        KoinJavaComponent.get(MessageStore.class).setAccessToken("expired");
        chat.findViewById(R.id.sendImageView).performClick();

        waitUntil("the failure told", () -> ShadowToast.showedToast("Het bericht kon niet worden verzonden"));
        waitUntil("the message on the server", () -> database.findMessagesByTicketId(chat.getTicketId()).stream()
                .anyMatch(m -> m.getId() > 0 && "sent on an old token".equals(m.getMessage())));
    }
}
