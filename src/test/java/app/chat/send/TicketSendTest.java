package app.chat.send;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.chain.api.ChainApi;
import app.session.send.TicketTestBase;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Ticket;

/**
 * The sender as the composer hands it a new ticket: what is kept here under a temporary id
 * goes to the server, and the server's ticket and message take its place (a text in a
 * ticket's chat runs through the chat screen in ChatViewTest).
 */
public class TicketSendTest extends TicketTestBase {
    @Test
    public void aNewTicketGoesToItsRecipientWithItsFirstMessage() throws Exception {
        Reply registered = new Reply();
        get(ChainApi.class).register("recipient@example.org", "secret-r", "recipient", registered, registered);
        long recipient = registered.await().getLong("user_id");
        signUp("author");
        Reply group = new Reply();
        get(ChainApi.class).createGroup("Team", new long[] {recipient}, group, group);
        long groupId = group.await().getLong("group_id");

        get(TicketSyncOperations.class).createTicket(groupId, new long[] {recipient}, "first words", null, false, 0);

        await("the server's ticket and its message kept here", () -> database.findTicketsByGroupId(groupId).stream()
                .anyMatch(t -> t.getId() > 0 && !database.findMessagesByTicketId(t.getId()).isEmpty()));
        Ticket ticket = database.findTicketsByGroupId(groupId).stream().filter(t -> t.getId() > 0).findFirst().get();
        assertEquals("first words", database.findMessagesByTicketId(ticket.getId()).get(0).getMessage());
    }

    /** A file kept under the new ticket while a second message waits for it moves to the server's ticket. */
    @Test
    public void aFileKeptForTheNewTicketMovesToTheServersTicket() throws Exception {
        signUp("keeper");
        Reply group = new Reply();
        get(ChainApi.class).createGroup("Team", new long[0], group, group);
        long groupId = group.await().getLong("group_id");
        database.insertOrReplaceAttachments(new Attachment(7, "image", "s", "s", "photo.jpg", 10, 1, 1, 0, -groupId));
        database.insertOrReplaceMessages(new Message(-1, "second words", 0, 1, 0, null, "", true, -groupId, 0, 3, "s_0"));

        get(TicketSyncOperations.class).createTicket(groupId, new long[0], "first words", null, false, 0);

        await("the file under the server's ticket", () -> database.findTicketsByGroupId(groupId).stream()
                .anyMatch(t -> t.getId() > 0 && database.findAttachmentsByTicketId(t.getId()).stream().anyMatch(a -> a.getId() == 7)));
    }
}
