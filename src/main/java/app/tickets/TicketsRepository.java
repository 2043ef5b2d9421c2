/*
 * Data access for the ticket list: direct lookups of the group, metas, contacts and stored group
 * ids, plus two loads that answer through callbacks.
 */
package app.tickets;

import java.util.List;

import app.core.model.ValueCallback;
import app.core.result.ResultHandler;
import app.ticket.TicketRecord;
import app.ui.contract.ResourceProvider;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.Group;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.TicketMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface TicketsRepository extends ResourceProvider {
    Group getGroup();

    List<TicketMap> getUnloadedTicketMaps(long groupId);

    Meta getGroupMeta(long groupId);

    Meta getMeta(long metaId);

    Contact getContact(long contactId);

    long getCurrentGroupId();

    void clearNotification(long id);

    long getLastGroupId();

    void loadTicketMaps(long groupId, ValueCallback<List<TicketRecord>> consumer);

    /**
     * In TicketsModel, resultHandler gets an error when sync starts and the requesting ticket's
     * records; onEmptyMap runs when sync finishes.
     */
    void loadGroupTickets(long groupId, long ticketId, ResultHandler<List<TicketRecord>> resultHandler, Function0<Unit> onEmptyMap);

    boolean hasUndeliveredTicket(long groupId);
}
