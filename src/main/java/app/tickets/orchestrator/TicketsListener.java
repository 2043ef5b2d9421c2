/*
 * Callbacks the orchestrator uses to tell the ticket list about new messages for a meta and about
 * updated contact data.
 */
package app.tickets.orchestrator;

import java.util.List;

import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;

public interface TicketsListener {

    void onNewMessages(Meta meta, List<? extends Message> messages);

    void onContactsUpdated();

    List<Meta> getMetasInRange(int startPos, int endPos);
}
