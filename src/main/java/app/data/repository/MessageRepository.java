/*
 * Declares storage for Message records: bulk insert and update, removal by id or ticket, and
 * lookups by ticket, sync string and delivery stage. The two default methods only adapt arguments
 * and forward to abstract methods.
 */
package app.data.repository;

import java.util.List;

import org.talnefen.messenger.database.database.Message;

public interface MessageRepository {
    void insertMessages(Message... messages);

    /** The same for a list (a new ticket's draft parts). */
    default void insertMessages(java.util.List<Message> messages) {
        // Converts the list to an array so that the varargs overload does the insert; an empty
        // list becomes an empty array.
        insertMessages(messages.toArray(new Message[0]));
    }

    void updateMessages(List<? extends Message> messages);

    List<Message> findReadyMessagesBySyncString(List<String> syncStrings);

    void removeMessage(long id);

    void deleteMessagesByTicketId(long ticketId);

    Message getMessage(long id);

    List<Message> findMessagesByTicketId(long ticketId);

    List<Message> findLoadedContentMessagesByTicketId(long ticketId);

    List<Message> findMessagesBySyncString(String syncString);

    List<Message> findMessagesUndelivered();

    List<Message> findMessagesWaitingForTicket(long ticketId, long lastMessageId);

    List<Message> findMessagesWaitingForTicket(long ticketId);

    List<Message> findMessagesSending();

    List<Message> findFakeMessagesByTicketId(long ticketId);

    List<Message> findMessagesFailedByTicketId(long ticketId);

    List<Message> findMessagesSendingByTicketId(long ticketId);

    List<Message> findMessagesUndeliveredByTicketId(long ticketId);

    Message findLastDeliveredMessageOfTicket(long ticketId);

    Message findFirstMessageOfTicket(long ticketId);

    List<Message> findMessagesWithLocalMentions();

    void flushMessages();

    void clear();

    default void saveMessages(List<Message> messages) {
        // Only forwards to updateMessages; what a save does depends wholly on that implementation.
        updateMessages(messages);
    }
}
