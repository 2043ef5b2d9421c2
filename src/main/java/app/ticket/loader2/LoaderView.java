/*
 * Receives loaded data: TicketMetaHolder groups from the message callbacks, metas when no messages
 * need fetching, or tickets when a ticket has none; showGroups may throw JSONException.
 */
package app.ticket.loader2;

import java.util.List;

import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;
import org.json.JSONException;

public interface LoaderView extends ResultListener {
    void showGroups(List<TicketMetaHolder> list) throws JSONException;

    void showMetas(List<? extends Meta> list);

    void showTickets(List<? extends Ticket> list);
}
