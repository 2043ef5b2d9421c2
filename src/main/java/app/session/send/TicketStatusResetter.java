/*
 * Koin component that the send callbacks use both as the lookup context for KoinHolder and for
 * resetTicket, which puts a ticket's stored status back to 0; notifyGroup cancels queued draft
 * tasks for a ticket in a group.
 */
package app.session.send;

import app.di.KoinHolder;
import org.koin.java.KoinJavaComponent;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import app.data.repository.MetaRepository;
import app.network.task2.TaskService;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;

import kotlin.jvm.internal.Reflection;

public final class TicketStatusResetter implements KoinComponent {
    public static final TicketStatusResetter INSTANCE = new TicketStatusResetter();

    /**
     * Only the Meta status id and the Ticket status change; delay values and the TicketMap row
     * keep what they had, and missing rows are skipped.
     */
    public static final void resetTicket(TicketStatusResetter ticketStatusResetter, long ticketId) {
        MetaRepository repository = (MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null);
        Meta meta = repository.getMeta(ticketId);
        if (meta != null) {
            meta.setStatusId(0);
            ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).insertMetas(meta);
        }
        DatabaseService databaseService = (DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        Ticket ticket = databaseService.findTicketById(ticketId);
        if (ticket != null) {
            ticket.setStatus(0);
            ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceTickets(ticket);
        }
    }

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    public final void notifyGroup(long ticketId, long groupId) {
        // Each id returned by removeDraftTaskIds for the group and ticket is passed to
        // TaskService.cancelTask with true; an empty result cancels nothing.
        for (Number number : KoinHolder.getTaskQueue(this).removeDraftTaskIds(groupId, ticketId)) {
            int taskId = number.intValue();
            ((TaskService) getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).cancelTask(true, taskId);
        }
    }
}
