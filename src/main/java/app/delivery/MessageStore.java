/*
 * Contract for a per-ticket store of outgoing messages and statuses, implemented by MessageCache:
 * add, mark and remove messages, query pending or delivered state, and load or clear ticket
 * statuses.
 */
package app.delivery;

import java.util.List;

import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Ticket;

public interface MessageStore {

  long[] getTicketIds();

  void addMessage(Message message);

  void removeMessage(long ticketId, long messageId);

  void markDelivered(long ticketId, long messageId);

  boolean hasPendingMessages(long ticketId);

  boolean hasDeliveredMessages(long ticketId);

  List<Message> getUndeliveredMessages();

  List<Ticket> getUndeliveredTickets();

  void removeTicket(long ticketId);

  void setStatus(long ticketId, int status);

  Integer getStatus(long ticketId);

  void loadStatus(long ticketId);
}
