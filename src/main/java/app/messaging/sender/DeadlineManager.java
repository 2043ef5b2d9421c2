package app.messaging.sender;

import app.data.repository.DraftRepository;
import app.data.repository.MetaRepository;

import b.b.g.a.t.b.x1;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;

import s.j.a.c.c.n.f;

import w.p.c.k;
import w.p.c.w_2;

/**
 * Writes alarm dates to drafts, tickets and metas. Its repositories come from Koin through the
 * Get* helper classes.
 */
public final class DeadlineManager implements b.e.b.e {
    public final w.b_2 databaseService = f.q1(new GetDatabaseService());
    public final w.b_2 metaRepository = f.q1(new GetMetaRepository());
    public final w.b_2 draftRepository = f.q1(new GetDraftRepository());

    public final DatabaseService getDatabaseService() {
        return (DatabaseService) this.databaseService.getValue();
    }

    /**
     * Does nothing when the ticket has no draft.
     */
    public final void setDraftAlarmDate(long ticketId, long alarmDate) {
        MessageDraft draft = ((DraftRepository) this.draftRepository.getValue()).getDraft(ticketId);
        if (draft == null) {
            return;
        }
        draft.setAlarmDate(alarmDate);
        ((DraftRepository) this.draftRepository.getValue()).saveDraft(draft);
    }

    /**
     * Ticket and Meta are updated independently. A missing Ticket does not stop the Meta update,
     * and the reverse also holds.
     */
    public final void setTicketAlarmDate(long ticketId, long alarmDate) {
        Ticket ticket = getDatabaseService().findTicketById(ticketId);
        if (ticket != null) {
            ticket.setAlarmDate(alarmDate);
            getDatabaseService().insertOrReplaceTickets(ticket);
        }
        Meta loadedMeta = ((MetaRepository) this.metaRepository.getValue()).getMeta(ticketId);
        if (loadedMeta != null) {
            loadedMeta.setAlarmDate(alarmDate);
            ((MetaRepository) this.metaRepository.getValue()).insertMetas(loadedMeta);
        }
    }

    @Override
    public b.e.b.a getKoin() {
        return x1.Q0();
    }

    /**
     * Supplies the databaseService field from Koin. GetMetaRepository and GetDraftRepository do
     * the same for their fields.
     */
    public final class GetDatabaseService extends k implements w.p.b.a {
        public GetDatabaseService() {
            super(0);
        }

        @Override
        public Object invoke() {
            return (DatabaseService) DeadlineManager.this.getKoin().b.b(w_2.a(DatabaseService.class), null, null);
        }
    }

    public final class GetMetaRepository extends k implements w.p.b.a {
        public GetMetaRepository() {
            super(0);
        }

        @Override
        public Object invoke() {
            return (MetaRepository) DeadlineManager.this.getKoin().b.b(w_2.a(MetaRepository.class), null, null);
        }
    }

    public final class GetDraftRepository extends k implements w.p.b.a {
        public GetDraftRepository() {
            super(0);
        }

        @Override
        public Object invoke() {
            return (DraftRepository) DeadlineManager.this.getKoin().b.b(w_2.a(DraftRepository.class), null, null);
        }
    }
}
